/*
 * Declares an empty class with no fields or methods.
 */
package com.tellarix.system.util;

public class SytemSharePrefrence {	

}
