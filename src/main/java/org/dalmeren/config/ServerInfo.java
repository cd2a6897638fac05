/*
 * Holds the base HTTP URL of the server as one interface constant.
 */
package org.dalmeren.config;

public interface ServerInfo {
	String ServerUrl = "http://172.16.101.163:3000";
}
