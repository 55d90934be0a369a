package com.ibm.datastage.access;

import com.ibm.datastage.mapping.IMapper;
import com.ibm.datastage.repository.IDSRepository;

/**
 * The server-side view of a NewRepos session: its repository, its mapper and its locking switch.
 */
public interface IDSAccess
{
	public IDSRepository getRepository();

	public IMapper getMapper() throws Exception;

	/**
	 * Whether the session takes locks on the objects it loads for change.
	 */
	public boolean isLockingOn();
}
