/* Stand-in for the VHall SDK's signed-in user (see VhallSDK). */
package com.vhall.business.data;

public class UserInfo {
    /** The user's id at VHall. */
    public String user_id;
}
