/*
 * Serializable payment method entry that holds a display name and an id, with plain getters and
 * setters.
 */
package com.brivetor.android.sdk.api;

import java.io.Serializable;

public class PaymentMethod implements Serializable {

  private static final long serialVersionUID = -8100953416667189145L;
  private String name;
  private String id;

  public String getName() {
    return this.name;
  }

  public void setPayTips(FieldList payTips) {
  }



  public void setLogo(String logo) {
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getId()
  {
    return this.id;
  }

}
