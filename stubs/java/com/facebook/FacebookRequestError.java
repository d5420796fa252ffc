// Stand-in for the Facebook SDK 3.x FacebookRequestError: a message and its category.
package com.facebook;

public class FacebookRequestError {

	public enum Category {
		SESSAO
	}

	private final String mensagem;

	FacebookRequestError(String mensagem) {
		this.mensagem = mensagem;
	}

	/**
	 * Always SESSAO, unlike the SDK, which derives the category from the error.
	 */
	public Category getCategory() {
		return Category.SESSAO;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + mensagem;
	}
}
