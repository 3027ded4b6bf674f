/*
 * Contract for storing a process's XML under its name, together with an integer hash that callers
 * compare against cached copies.
 */
package com.ai.ipu.bulbasaur.sdk;

public interface IPersist {

    public void saveBalbasaurXml(String processName, String xml) throws Exception;

    public String getBalbasaurXml(String processName) throws Exception;

    public Integer getBalbasaurXmlHashcode(String processName) throws Exception;
}
