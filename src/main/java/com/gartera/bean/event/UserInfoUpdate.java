/*
 * A fieldless event; its type alone tells receivers to refresh.
 */
package com.gartera.bean.event;

public class UserInfoUpdate {
}
