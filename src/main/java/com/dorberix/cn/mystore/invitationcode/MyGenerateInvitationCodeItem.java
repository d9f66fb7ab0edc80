/*
 * Plain holder for one invitation code string, read and written through a getter and setter.
 */
package com.dorberix.cn.mystore.invitationcode;

public class MyGenerateInvitationCodeItem {
	private String invitation_code;

	public String getInvitation_code() {
		return invitation_code;
	}

	public void setInvitation_code(String invitation_code) {
		this.invitation_code = invitation_code;
	}
}
