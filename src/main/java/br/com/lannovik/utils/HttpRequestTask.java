/*
 * makeHttpRequestTask on the shared instance builds a fresh task; the caller then sets callbacks
 * and forList and calls execute. The POST runs on a new thread through one lazily built
 * RestTemplate shared by all tasks. Its result is stored in the task, and the success callback
 * reads it through getRetorno on the main looper.
 */
package br.com.lannovik.utils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * POST de um objeto em JSON ao web service, numa thread de fundo. As respostas chegam na thread
 * principal: onPostExecute no sucesso (corpo nulo incluido), onError na falha. Quando interativo,
 * mostra o PnlAguarde durante a chamada (fechado depois do callback) e a mensagem de erro.
 */
public class HttpRequestTask {

	private static final HttpRequestTask instance = new HttpRequestTask();
	private static RestTemplate restTemplate;

	private Class<?> tipoRetorno;
	private String url;
	private Object corpo;
	private String mensagemErro;
	private boolean interativo;
	private boolean forList;
	private Runnable onPostExecute;
	private Runnable onError;
	private Object retorno;

	/** Fabrica: cada makeHttpRequestTask devolve uma tarefa nova. */
	public static HttpRequestTask getInstance() {
		return instance;
	}

	public HttpRequestTask makeHttpRequestTask(Class<?> tipoRetorno, String url, Object corpo, String mensagemErro, boolean interativo) {
		HttpRequestTask tarefa = new HttpRequestTask();
		tarefa.tipoRetorno = tipoRetorno;
		tarefa.url = url;
		tarefa.corpo = corpo;
		tarefa.mensagemErro = mensagemErro;
		tarefa.interativo = interativo;
		// Callbacks start null and forList false; set them before execute, because the worker
		// thread and the main-looper post read them only at the end.
		return tarefa;
	}

	public void setOnPostExecute(Runnable onPostExecute) {
		this.onPostExecute = onPostExecute;
	}

	public void setOnError(Runnable onError) {
		this.onError = onError;
	}

	public void setForList(boolean forList) {
		this.forList = forList;
	}

	/** O corpo da resposta, ou o ResponseEntity quando forList. */
	public Object getRetorno() {
		return retorno;
	}

	private static synchronized RestTemplate getRestTemplate() {
		if (restTemplate == null) {
			SimpleClientHttpRequestFactory fabrica = new SimpleClientHttpRequestFactory();
			// Connecting and reading each time out after 15 seconds, and a timeout takes the error
			// path.
			fabrica.setConnectTimeout(15000);
			fabrica.setReadTimeout(15000);
			MappingJackson2HttpMessageConverter conversor = new MappingJackson2HttpMessageConverter();
			// Unknown JSON fields are ignored rather than failing, so replies may carry fields
			// these models lack. Jackson is the only converter, so bodies are always JSON.
			conversor.setObjectMapper(new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false));
			List<HttpMessageConverter<?>> conversores = new ArrayList<HttpMessageConverter<?>>();
			conversores.add(conversor);
			restTemplate = new RestTemplate(fabrica);
			restTemplate.setMessageConverters(conversores);
		}
		return restTemplate;
	}

	public void execute() {
		final Handler handler = new Handler(Looper.getMainLooper());
		if (interativo) {
			handler.post(new Runnable() {
				public void run() {
					// Posted before the thread starts, and the reply is posted to the same looper
					// later, so show always runs before the matching close.
					PnlAguarde.getInstance().show();
				}
			});
		}
		new Thread() {
			public void run() {
				boolean sucesso;
				try {
					ResponseEntity<?> resposta = getRestTemplate().postForEntity(url, corpo, tipoRetorno);
					// With forList the whole ResponseEntity is kept, so callers cast it and call
					// getBody themselves, as EnviandoPedidoService does.
					retorno = forList ? resposta : resposta.getBody();
					sucesso = true;
				} catch (Exception e) {
					e.printStackTrace();
					sucesso = false;
				}
				final boolean ok = sucesso;
				handler.post(new Runnable() {
					public void run() {
						try {
							if (ok) {
								if (onPostExecute != null) {
									onPostExecute.run();
								}
							} else {
								// On failure the caller's onError runs first, then the message
								// panel, and the finally block closes the wait panel even if a
								// callback throws.
								if (onError != null) {
									onError.run();
								}
								if (interativo) {
									PnlMensagem.getInstance().showMessage(mensagemErro, PnlMensagem.TIPO_MENSAGEM, null);
								}
							}
						} finally {
							if (interativo) {
								PnlAguarde.getInstance().close();
							}
						}
					}
				});
			}
		}.start();
	}
}
