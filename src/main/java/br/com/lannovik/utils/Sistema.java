/*
 * One mutable static base URL, read whenever request URLs are built.
 */
package br.com.lannovik.utils;

/** Endereco base do web service (termina em "/"); as chamadas concatenam o caminho. */
public class Sistema {

	public static String urlBaseWs;

	public static void setUrlBaseWs(String url) {
		urlBaseWs = url;
	}
}
