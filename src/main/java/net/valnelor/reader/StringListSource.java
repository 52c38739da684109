package net.valnelor.reader;

/**
 * Declares no members, so implementing it adds no obligations.
 */
public interface StringListSource {
	// marker interface
}
