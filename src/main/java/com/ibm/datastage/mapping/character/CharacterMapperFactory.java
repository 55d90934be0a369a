package com.ibm.datastage.mapping.character;

import org.apache.log4j.Logger;

/**
 * Hands out the character mapper of a named translation. NewRepos gets the factory from its
 * singleton factory, so it has a public no-argument constructor. No translation name is defined
 * by the project: every name gets the identity translation, which keeps texts as they are in
 * both directions.
 */
public class CharacterMapperFactory
{
	private static final Logger logger_ = Logger.getLogger(CharacterMapperFactory.class);

	private static final ICharacterMapper identity_ = new IdentityMapper();

	public CharacterMapperFactory()
	{
	}

	public ICharacterMapper getMapper(String translationName)
	{
		if (logger_.isDebugEnabled())
		{
			logger_.debug("Identity translation for '" + translationName + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return identity_;
	}

	private static class IdentityMapper implements ICharacterMapper
	{
		public String mapTargetToSource(String text)
		{
			return text;
		}

		public String mapSourceToTarget(String text)
		{
			return text;
		}
	}
}
