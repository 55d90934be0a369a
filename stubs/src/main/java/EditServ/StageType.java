/*
 * Stand-in for the metadata repository's generated model EditServ: a transient stage type.
 */
package EditServ;

public interface StageType extends ProjectObject
{
    String getDependentDLLs();

    void setDependentDLLs(String value);
}
