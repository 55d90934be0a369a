package com.ibm.datastage.advancedfind;

import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Determines if an output column matches the find criteria.
 */
public class AdvancedFindOutputColumnMatcher {
	
	private Pattern patternAndDescription_;
	/**
	 * Each pattern stays null when its criterion is unset; the matching method picks its rule from
	 * which ones are null.
	 */
	private Pattern patternName_ = null;
	private Pattern patternOrDescription_;
	private Logger logger_ = Logger.getLogger(getClass());
	
	/**
	 * Wild card used to denote any number of characters
	 */
	private static final String WILDCARD_CHAR = "*"; //$NON-NLS-1$
	
	/**
	 * Constructor.
	 * @param options the find options supplying the name and description criteria.
	 * Wildcards are allowed, where 0 or more of any character can be matched.
	 */
	public AdvancedFindOutputColumnMatcher(AdvancedFindOptions options) {

		// Initialise
		patternAndDescription_ = null;
		patternOrDescription_ = null;

		String nameExp = options.getCriterionValue_Name();
		String orDescriptionExp = options.getCriterionValue_OrDescription();
		String andDescriptionExp = options.getCriterionValue_AndDescription();
		
		// Setup pattern to match on name
		if (nameExp != null) {
			String exp = escapeForRegExp(nameExp, false);
			logger_.debug("RegExp pattern for name: " + exp); //$NON-NLS-1$
			// Only the name pattern honours the case-sensitive criterion. Description patterns are
			// always case sensitive and use DOTALL so that ".*" spans line breaks.
			patternName_ = Pattern.compile(exp, options.getCriterionValue_CaseSensitive() ? 0 : (Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE));
		}
			
		// Setup pattern to match on orDescription
		if (orDescriptionExp != null) {
			String exp = escapeForRegExp(orDescriptionExp, true);
			logger_.debug("RegExp pattern for orDescription: " + exp); //$NON-NLS-1$
			patternOrDescription_ = Pattern.compile(exp, Pattern.DOTALL);
		}

		// Setup pattern to match on andDescription
		if (andDescriptionExp != null) {
			String exp = escapeForRegExp(andDescriptionExp, true);
			logger_.debug("RegExp pattern for andDescription: " + exp); //$NON-NLS-1$
			patternAndDescription_ = Pattern.compile(exp, Pattern.DOTALL);
		}
	}
	
	/**
	 * Convert the input string into a regular expression pattern.
	 * Need to escape characters, except wildcard which is transformed to: \\E.*\\Q
	 * Equivalent to prefix and postfix the string as follows: 
	 *   \\Q + string + \\E
	 * @param value String
	 * @param isDescription boolean true to match the value anywhere within the text
	 * @return String
	 */
	private String escapeForRegExp(String value, boolean isDescription) {
		
		// Leave null values alone
		if (value == null) {
			return value;
		}
		
		// If have multiple wildcards then reduce to a single wildcard
		String multipleWC = "\\" + WILDCARD_CHAR + "\\" + WILDCARD_CHAR; //$NON-NLS-1$ //$NON-NLS-2$
		// Each pass halves runs of wildcards, so "***" becomes "**" and then "*". Collapsing
		// avoids adjacent ".*" pieces.
		while (value.contains(WILDCARD_CHAR + WILDCARD_CHAR)) {
			value = value.replaceAll(multipleWC, WILDCARD_CHAR);
		}
		
		// Java regular expressions support \\Q and \\E delimiters. Since these could be part of the user input
		// they need to be treated as normal characters, not delimiters.
		if (value.contains("\\Q") || value.contains("\\E")) { //$NON-NLS-1$ //$NON-NLS-2$

			// We need to delimit the start/end of quoting
			String quoteStart = "\u001D"; // ASCII 29 //$NON-NLS-1$
			String quoteEnd = "\u001E"; // ASCII 30 //$NON-NLS-1$
			// A literal \Q or \E in the input would otherwise end or start quoting. Each is
			// swapped for a control character, then expanded to \E\\Q\Q or \E\\E\Q: close quoting,
			// a literal backslash and letter, then reopen quoting.
			value = value.replaceAll("\\\\Q", quoteStart); //$NON-NLS-1$
			value = value.replaceAll("\\\\E", quoteEnd); //$NON-NLS-1$

			// Escape these strings
			value = value.replaceAll(quoteStart, "\\\\E\\\\\\\\Q\\\\Q"); //$NON-NLS-1$
			value = value.replaceAll(quoteEnd, "\\\\E\\\\\\\\E\\\\Q"); //$NON-NLS-1$
		}
		
		// Replace wild cards
		value = value.replaceAll("\\" + WILDCARD_CHAR, "\\\\E.*\\\\Q"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Escape all other characters
		value = "\\Q" + value + "\\E"; //$NON-NLS-1$ //$NON-NLS-2$
		
		// Remove any empty quoted sections at the start/end
		if (value.startsWith("\\Q\\E")) { //$NON-NLS-1$
			// 4 is the length of the empty section "\Q\E", left when the value starts or ends with
			// a wildcard. "*ab" ends up as .*\Qab\E.
			value = value.substring(4);
		}
		if (value.endsWith("\\Q\\E")) { //$NON-NLS-1$
			value = value.substring(0, value.length() - 4);
		}
		
		// On description we want to find instances of the supplied string within the description.
		// So we need to prepend/append "match any char" to the beginning and end, if not already present
		if (isDescription) {
			String leadingChars = ".*"; //$NON-NLS-1$
			// matches() must cover the whole text, so description patterns are padded to match
			// anywhere. "*ab" yields .*\Qab\E.*.
			if (value.startsWith(leadingChars) == false) {
				value = leadingChars + value;
			}
			if (value.endsWith(leadingChars) == false) {
				value = value + leadingChars;
			}
		}
		return value;
	}

	/**
	 * Check to see if a field matches the given pattern.
	 * @param s String the field value
	 * @param exp Pattern the pattern to match against
	 * @return boolean true if is a match
	 */
	private boolean isMatchingField(String s, Pattern exp) {
		// Do a match on this field. Note if field is null then set it to an empty string
		if (s == null) {
			// A null field is matched as empty text, so only a pattern that accepts "" (such as a
			// lone "*") matches it.
			s = ""; //$NON-NLS-1$
		}
		return exp.matcher(s).matches();
	}

	/**
	 * Check to see if the column is a match according to the matching patterns.
	 * @param name String
	 * @param shortDescription String
	 * @param longDescription String
	 * @return boolean true if matches
	 */
	public boolean isMatchingDeflatedDSFlowVariable(String name, String shortDescription, String longDescription) {
		// Determine if the entry is a match or not depending on which search options are being used
		if ((patternName_ != null) && (patternOrDescription_ != null) && (patternAndDescription_ == null)) {

			// We have the Name or Description option
			return isMatchingField(name, patternName_) || isMatchingField(shortDescription, patternOrDescription_) || isMatchingField(longDescription, patternOrDescription_);
		} else if ((patternName_ != null) && (patternOrDescription_ == null) && (patternAndDescription_ != null)) {

			// We have the Name and Description option
			return isMatchingField(name, patternName_) && (isMatchingField(shortDescription, patternAndDescription_) || isMatchingField(longDescription, patternAndDescription_));
		} else if ((patternName_ != null) && (patternOrDescription_ == null) && (patternAndDescription_ == null)) {

			// We have the Name only option
			return isMatchingField(name, patternName_);
		} else {

			// Something unknown - just match it
			return true;
		}
	}

}
