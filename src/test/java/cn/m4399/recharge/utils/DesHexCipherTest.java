/*
 * Pins DesHexCipher's upper-case hex output for "hello" and checks that decode returns the input.
 */
package cn.m4399.recharge.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DesHexCipherTest {
	@Test
	public void encodesToUpperCaseHexAndDecodesBack() {
		assertEquals("F129F0FBF12641D6", DesHexCipher.encode("hello"));
		assertEquals("hello", DesHexCipher.decode("F129F0FBF12641D6"));
	}
}
