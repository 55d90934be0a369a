/*
 * Deletes repository objects found by an advanced find, along with the DSItem entries tied to each
 * one. The public entry points put a repository interface into a static field, run DeleteObjects,
 * and then clear the field. All three are synchronized on the class, so only one deletion runs at
 * a time. DeleteObjects works in phases: it runs the find, builds a RIDForDeletion per result,
 * queries and attaches each one's items, and only then deletes. A failure in any phase before
 * deletion returns without deleting anything.
 */
package com.melreza.dstage.utils;

import com.melreza.dstage.proxies.NewReposInt;
import com.ibm.datastage.advancedfind.AdvancedFindOptions;
import com.ibm.datastage.advancedfind.AdvancedFindResults;
import com.ibm.datastage.asynchronous.IAsynchronousController;
import com.ibm.datastage.repository.ReposObjectDetails;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;

public class QSUtils
{
    /**
     * One node in a deletion tree: a repository object plus the child objects to delete after it.
     */
    private static class RIDForDeletion
    {
        private String RID = null;
        private String Class = null;
        private String Name = null;
        /**
         * Created on the first AddChild; RIDForDeletion does not override equals, so this set
         * never merges two children with the same RID.
         */
        private Collection<RIDForDeletion> ChildRIDS = null;

        public RIDForDeletion( String _RID, String _Class, String _Name )
        {
            RID = _RID;
            Class = _Class;
            Name = _Name;
        }

        public RIDForDeletion AddChild( String _RID, String _Class, String _Name )
        {
            if( null == ChildRIDS )
            {
                ChildRIDS = new HashSet<RIDForDeletion>();
            }
            RIDForDeletion ChildRID = new RIDForDeletion( _RID, _Class, _Name );
            ChildRIDS.add( ChildRID );
            return ChildRID;
        }

        /**
         * Deletes this node first and then its children, indenting by Level tabs. Error is local
         * to each call: if this node's delete fails, all its descendants print "Skipping", but its
         * siblings are still attempted because each one gets the parent's Error value.
         */
        public void Delete( int Level, int _Error )
        {
            int Error = _Error;
            for( int TabIndex = 0 ; TabIndex < Level ; TabIndex++ )
            {
                System.out.print( '\t' );
            }
            if( 0 == Error )
            {
                System.out.print( "Deleting " + RID + " " + Class + " " + Name + ": " );
                try
                {
                    EObject ObjectToDelete = RepositoryInterface.getEObjectCR( Class, RID );
                    RepositoryInterface.deleteEObjectCR( ObjectToDelete );
                    System.out.println( "Succeeded" );
                }
                catch( Exception e )
                {
                    System.out.println( "Failed" );
                    Error = 1;
                    System.err.println( e.getMessage() );
                    e.printStackTrace( System.err );
                }
            }
            else
            {
                System.out.println( "Skipping " + RID + " " + Class + " " + Name );
            }
            if( null != ChildRIDS )
            {
                Iterator Children = ChildRIDS.iterator();
                while( Children.hasNext() )
                {
                    RIDForDeletion Child = (RIDForDeletion)Children.next();
                    Child.Delete( Level + 1, Error );
                }
            }
        }
    }
        
    /**
     * Shared by every method and the nested class; it is only non-null while DeleteByClassAndName
     * or DeleteBySearchString is running. Calling DeleteObjects directly while it is null makes
     * getNameSpace throw, which the first catch reports.
     */
    private static NewReposInt RepositoryInterface = null;

    public static synchronized void DeleteObjects( String SearchString )
    {
        // Find the objects matching the search string with an advanced find in the repository's namespace.
        AdvancedFindResults FindResults = null;
        try
        {
            AdvancedFindOptions FindOptions = new AdvancedFindOptions();
            
            String NameSpace = RepositoryInterface.getNameSpace();
            FindOptions.setNameSpace( NameSpace );
            FindOptions.setCriteriaAsString( SearchString );
            System.out.println( "Starting find: DSNameSpace=" + NameSpace +" " + SearchString );
            IAsynchronousController AdvancedFind = RepositoryInterface.createAdvancedFindController();
            AdvancedFind.begin( FindOptions );
            // Polls every 500 ms and prints a dot each time, with no timeout, until the find
            // reports completion.
            while( false == AdvancedFind.isComplete() )
            {
                System.out.print( "." );
                System.out.flush();
                Thread.sleep( 500 );
            }
            System.out.println();
            System.out.println();
            FindResults = (AdvancedFindResults)AdvancedFind.getResult();
        }
        catch( Exception e )
        {
            System.err.println( "AdvancedFind(1) Failed." );
            System.err.println( e.getMessage() );
            e.printStackTrace( System.err );
            return;
        }
        
        // Collect all candidates for deletion
        Collection<RIDForDeletion> ObjectsForDeletion = new HashSet<RIDForDeletion>();
        try
        {
            Iterator Results = FindResults.getResults().iterator();
            while( Results.hasNext() )
            {
                ReposObjectDetails ResultObject = (ReposObjectDetails)Results.next();
                // Falls back to the DataStage id when there is no display name, for the log lines.
                String Name = ResultObject.displayName_;
                if( null == Name )
                {
                    Name = ResultObject.dataStageId_;
                }
                ObjectsForDeletion.add( new RIDForDeletion( ResultObject.rid_, ResultObject.className_, Name ) );
            }
        }
        catch( Exception e )
        {
            System.err.println( "AdvancedFind(2) Failed." );
            System.err.println( e.getMessage() );
            e.printStackTrace( System.err );
            return;
        }
        
        // Collect the items belonging to each found object.
        try
        {
            Iterator RIDSForDeletion = ObjectsForDeletion.iterator();
            while( RIDSForDeletion.hasNext() )
            {
                RIDForDeletion ObjectForDeletion = (RIDForDeletion)RIDSForDeletion.next();
                // Finds the items whose ReposId equals the found object's RID; each row is [rid,
                // Name].
                Iterator ItemsList = RepositoryInterface.DoQuery( "select rid(x), x.Name from x in DataStageX::DSItem where x.ReposId='" + ObjectForDeletion.RID + "'" );
                while( ItemsList.hasNext() )
                {
                    Object[] Item = (Object[])ItemsList.next();
                    ObjectForDeletion.AddChild( (String)Item[ 0 ], "Item", (String)Item[ 1 ] );
                }
            }
        }
        catch( Exception e )
        {
            System.err.println( "QueryItems Failed." );
            System.err.println( e.getMessage() );
            e.printStackTrace( System.err );
            return;
        }
        
        // At this point the RIDS and a list of items associated with the objects are all collected. Start deleting.
        Iterator RIDSForDeletion = ObjectsForDeletion.iterator();
        while( RIDSForDeletion.hasNext() )
        {
            RIDForDeletion ObjectForDeletion = (RIDForDeletion)RIDSForDeletion.next();
            ObjectForDeletion.Delete( 0, 0 );
            System.out.println();
        }
    }

    public static synchronized void DeleteByClassAndName( NewReposInt _RepositoryInterface, String Class, String Name )
    {
        RepositoryInterface = _RepositoryInterface;
        
        // Criteria are separated by newlines, e.g. Name "Foo" and Class "Bar" give
        // "Name=Foo\nTypes=Bar".
        String SearchString = "Name=" + Name + "\nTypes=" + Class;
        
        DeleteObjects( SearchString );
        
        // Cleared so the interface is not kept after the call.
        RepositoryInterface = null;
    }

    public static synchronized void DeleteBySearchString( NewReposInt _RepositoryInterface, String SearchString )
    {
        RepositoryInterface = _RepositoryInterface;
        
        // Spaces separate the criteria of a search string.
        DeleteObjects( SearchString.replace( ' ', '\n' ) );
        
        RepositoryInterface = null;
    }

}
