/*
 * Checks TypeValidator.typeEvaluate with one text that can be cast and one that cannot for each of
 * the four type names, then with an unknown type name and with a null value.
 */
package br.mb.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TypeValidatorTest {
	
	@Test
	public void evaluatesEachTypeName(){
		TypeValidator validator = new TypeValidator();
		
		assertTrue(validator.typeEvaluate("boolean", "TRUE"));
		assertFalse(validator.typeEvaluate("boolean", ""));
		assertTrue(validator.typeEvaluate("int", "-42"));
		assertFalse(validator.typeEvaluate("int", "4.2"));
		assertTrue(validator.typeEvaluate("jsonObject", "{\"a\":1}"));
		assertFalse(validator.typeEvaluate("jsonObject", "[1]"));
		assertTrue(validator.typeEvaluate("jsonArray", "[1]"));
		assertFalse(validator.typeEvaluate("jsonArray", "{\"a\":1}"));
		assertFalse(validator.typeEvaluate("double", "1.0"));
		// A null value makes Integer.parseInt throw, and the caught exception turns the answer
		// into false.
		assertFalse(validator.typeEvaluate("int", null));
	}
}
