/*
 * Database handle that returns an ORMLite Dao for a given entity class and closes the underlying
 * connection.
 */
package com.rentalio.template.entity;

import com.j256.ormlite.dao.Dao;

import java.io.IOException;

public interface ISQLite {
    <D extends Dao<T, ?>, T> D getDao(Class<T> c);
    void close() throws IOException;
}
