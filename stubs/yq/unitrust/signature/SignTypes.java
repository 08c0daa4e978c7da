/*
 * Stand-in for the signing SDK that this demo was written against, which no registry serves.
 * It holds only the members that the demo calls.
 */
package yq.unitrust.signature;

public enum SignTypes {
	/** A seal placed at a keyword found in the PDF's text. */
	SIGN_FG
}
