package com.drarara.devtools.etl.engine;

/**
 * Column as defined in the source select SQL.
 * Used to load the value of a column in the resultset and substitute it in the target SQL.
 *
 */
public class SourceColumn {

    private String mName;
    private int mType;
    private int mPos;


    /**
     * pType is a java.sql.Types code from the result set metadata; pPos is the one-based column
     * index.
     */
    public SourceColumn (String pName, int pType, int pPos){
        mName = pName;
        mType = pType;
        mPos = pPos;
    }

    public String getName() {
        return mName;
    }

    public int getPos() {
        return mPos;
    }

    public int getType() {
        return mType;
    }   
}
