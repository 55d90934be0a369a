package com.ibm.datastage.mapping.character;

/**
 * A reversible character translation between the persistent form of a text (the source) and
 * the form the client uses (the target).
 */
public interface ICharacterMapper
{
	public String mapTargetToSource(String text);

	public String mapSourceToTarget(String text);
}
