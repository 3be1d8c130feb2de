package com.drarara.devtools.etl.engine;

/**
 *
 * <p>Interface for sequences which can be used in SELECT's and map expressions 
 *    as <b>#sequencename</b>
 */
public interface ISequence {

  /**
   * Lock a sequence
   */
  public void lock();
  
  /**
   * Get Sequence name
   * @return Sequence name
   */
  public String getName();
  
  /**
   * Get Sequence's next value
   * @return Object next value
   */
  public Object getNextValue();
  
  /**
   * Get Sequence's type
   * @return Sequence type as integer
   */
  public int getType();
  
  /**
   * Unlock a sequence
   */
  public void unlock();

  
  
}
