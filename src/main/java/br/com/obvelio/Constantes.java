/*
 * Holds one app-wide integer constant, valor_credito, fixed at 5.
 */
package br.com.obvelio;

public class Constantes {

	public static final int valor_credito = 5;
}
