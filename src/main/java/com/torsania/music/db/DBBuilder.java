package com.torsania.music.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 创建一行数据。
 *
 * @param <T> 构造实例的类型
 */
public abstract class DBBuilder<T> {
    /**
     * 根据 Cursor 创建实例。<br>
     * 复杂类型可嵌套使用 {@link DBBuilder}。
     *
     * @param c 查询返回的结果集游标
     * @return 创建的实例
     */
    public abstract T build(Cursor c);

    /**
     * 根据实例反构造出待插入的数据。<br>
     * 与 {@link #build(Cursor)} 对应。
     *
     * @param t 用于被反构造的实例
     * @return 反构造好的数据
     */
    public abstract ContentValues deconstruct(T t);


}
