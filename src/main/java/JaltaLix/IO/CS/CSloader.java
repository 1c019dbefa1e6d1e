/*
 * Declares an empty public class in the CS package, with no state or behaviour.
 */
package JaltaLix.IO.CS;

public class CSloader {
	
}
