package com.zalrodor.kava.dao;

/**
 * The Users table's access type, named only as a field type. Users are stored and read through
 * db.DatabaseManager.
 */
public class UsersDao {
}
