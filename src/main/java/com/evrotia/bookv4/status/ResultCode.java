/*
 * Five fixed result codes with no data of their own.
 */
package com.evrotia.bookv4.status;

public enum ResultCode{
  SUCESS,
  NO_Net,
  NO_ORDER,
  Error,
  NO_MONEY
}
