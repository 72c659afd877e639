/*
 * Holds a Users object together with a new client unique id string, either supplied in one step by
 * the two-argument constructor or filled through setters after the empty one.
 */
package com.zalrodor.kava.json.models;

import com.zalrodor.kava.dao.Users;

public class UpdateProfileRequest {

	private Users users;
	private String clientUniqueIdNew;

	public UpdateProfileRequest(Users users, String clientUniqueIdNew) {
		super();
		this.users = users;
		this.clientUniqueIdNew = clientUniqueIdNew;
	}

	public UpdateProfileRequest() {
		super();
	}
	
	//getter
	public Users getUsers() {
		return users;
	}
	
	//setter
	public void setUsers(Users users) {
		this.users = users;
	}
	
	public String getClientUniqueIdNew() {
		return clientUniqueIdNew;
	}
	public void setClientUniqueIdNew(String clientUniqueIdNew) {
		this.clientUniqueIdNew = clientUniqueIdNew;
	}

	@Override
	public String toString() {
		// A null users or clientUniqueIdNew prints as the word null, and clientUniqueIdNew is not
		// quoted.
		return "UpdateProfileRequest{" +
				"users=" + users +
				", clientUniqueIdNew=" + clientUniqueIdNew +
				'}';
	}
}
