/*
 * Shared HTTP client whose requests carry this extension's User-Agent header.
 */
package com.fendedex.textapi.rapidminer

import scalaj.http._

object MyHttp extends BaseHttp(userAgent = "Fendedex RapidMiner Extension 0.2.0")
