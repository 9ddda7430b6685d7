/*
 * Holds the application id and key sent as request headers.
 */
package com.fendedex.textapi.rapidminer

case class Credentials(appId: String, appKey: String)
