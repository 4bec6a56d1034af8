/* Stand-in for the operate SDK's User (outside code that can't be had): the signed-in player that it reports. */
package cn.m4399.operate;

public class User {
	private String uid;
	private String name;
	private String nick;
	private String state;

	public User(String uid, String name, String nick, String state) {
		this.uid = uid;
		this.name = name;
		this.nick = nick;
		this.state = state;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getState() {
		return state;
	}
}
