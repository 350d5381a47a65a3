/*
 * Boots the Spring application, whose component scan covers this package and its subpackages,
 * including the rest controller.
 */
package ch.std.jumpstartreactive;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class JumpstartreactiveApplication {

	public static void main(String[] args) {
		SpringApplication.run(JumpstartreactiveApplication.class, args);
	}

}
