/*
 * Starts the Spring Boot application, then logs each command-line argument that does not begin
 * with two dashes, so option arguments such as property settings are left out of the log.
 */
package com.jalrotia.example;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 示例应用：启动后逐条打印非选项(--...)参数
 */
@SpringBootApplication
public class ExampleApplication {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExampleApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
        for (String arg : args) {
            if (!arg.startsWith("--")) {
                LOGGER.info("{}", arg);
            }
        }
    }
}
