/*
 * Holds one app-wide integer constant, valor_credito, set to 5.
 */
package br.com.lorvitia;

public class Constantes {
	public static final int valor_credito = 5;
}
