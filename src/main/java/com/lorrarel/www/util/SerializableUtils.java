/*
 * Holds one Map so it can be put into a Bundle as a single Serializable; serializing needs every
 * map value Serializable.
 */
package com.lorrarel.www.util;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的Map包装，用于在Bundle中传递查询条件
 */
public class SerializableUtils implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
