// Stand-in for the Chainway (rscja) device API's com.rscja.deviceapi.entity.SimpleRFIDEntity, a
// card read by the C4000's card reader. Not the vendor's SDK: only the members this app calls.
package com.rscja.deviceapi.entity;

public class SimpleRFIDEntity
{
  private final String id;
  private final String type;
  private final String data;

  public SimpleRFIDEntity(String id, String type, String data)
  {
    this.id = id;
    this.type = type;
    this.data = data;
  }

  public String getId()
  {
    return id;
  }

  public String getType()
  {
    return type;
  }

  public String getData()
  {
    return data;
  }
}
