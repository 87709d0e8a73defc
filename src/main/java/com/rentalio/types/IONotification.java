package com.rentalio.types;

//region Notification
public interface IONotification
{
}
//endregion
