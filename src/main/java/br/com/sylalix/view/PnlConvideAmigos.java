/*
 * Builds the invite-friends screen, where the logged-in customer can invite friends through a
 * Facebook requests dialog or by typing an email address, and, in the cliente_fiel app, can also
 * share a discount code through WhatsApp. The constructor creates, positions and adds every view,
 * then wires the click listeners. The email button and the Facebook dialog's completion handler
 * both post a Convite to the cliente/CadastrarConvite web service. The Facebook path runs through
 * sendRequestDialog, which opens a session, fetches the current user, checks permissions with
 * isSubsetOf and only then shows the dialog. One static instance is shared, created lazily by
 * getInstance and dropped by setNull.
 */
package br.com.sylalix.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import br.com.lannovik.model.Convite;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitEditText;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlAguarde;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class PnlConvideAmigos extends PnlAbstractTela {

	/**
	 * The hide-keyboard listener set in the constructor reads this field rather than the panel
	 * itself, so it relies on getInstance having stored the panel before the first tap.
	 */
	protected static PnlConvideAmigos instance;

	FontFitTextView textoRegra;
	FontFitEditText txtEmail;
	FontFitTextView lblEmail;
	FontFitTextView btnEnviarConvite;
	CustomButton convideAmigosFacebook;
	FontFitTextView lblCart;
	FontFitTextView lblSeuCodigo;
	FontFitTextView lblGanheNoDelivery;
	FontFitTextView textoCodigoPromocional;
	
	FontFitTextView textoRegraDelivery;

	// Session permissions
	private static final List<String> PERMISSIONS = Arrays.asList("email");

	List<String> permissions = new ArrayList<String>();
	
	String facebookId = null;

	public PnlConvideAmigos() {
		super();
		// Tapping the panel background takes focus away from typing by hiding the soft keyboard
		// for this panel's window.
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(instance.getWindowToken(), 0);
			}
		});

		Context context = getContext();

		convideAmigosFacebook = new CustomButton();
		textoRegra = new FontFitTextView(context);
		// Created for every app, but only given text and added to the panel inside the
		// cliente_fiel branch below.
		textoRegraDelivery = new FontFitTextView(context);
		
		// In the agua_facil app the rule text is left without text; every other app shows the
		// double-stamp rule.
		if (!ApplicationContext.getInstance().getAppNome().equals("agua_facil")) {
			textoRegra.setText("*Ganhe selos em dobro! Quando seu convidado ganhar o primeiro selo, você também ganha!\nConsulte estabelecimentos participantes");
		}

		lblEmail = new FontFitTextView(context);
		lblEmail.setText("Ou convide seu amigo pelo e-mail:");
		lblEmail.setGravity(Gravity.CENTER);

		txtEmail = new FontFitEditText(context);
		
		btnEnviarConvite = new FontFitTextView(context);

		// The four numbers read as width, height, left and top, and they stack the views from the
		// top down. For example, the Facebook button covers 20 to 90, lblEmail 120 to 150,
		// txtEmail 150 to 208, the send button 218 to 284, and then the rule text starts at 290.
		textoRegra.setLayoutParams(LayoutUtils.getRelativeLayout(460, 100, 10, 290));
		lblEmail.setLayoutParams(LayoutUtils.getRelativeLayout(460, 30, 10, 120));
		txtEmail.setLayoutParams(LayoutUtils.getRelativeLayout(420, 58, 30, 150));
		btnEnviarConvite.setLayoutParams(LayoutUtils.getRelativeLayout(460, 66, 10, 218));
		
		txtEmail.setBackgroundResource(R.drawable.text_view);
		txtEmail.setSingleLine();

		textoRegra.setTextColor(Color.BLACK);
		lblEmail.setTextColor(Color.BLACK);
		txtEmail.setTextColor(Color.BLACK);
		textoRegra.setTextColor(Color.BLACK);		
		
		textoRegra.setTextSize(LayoutUtils.getFonteEscalada(14));
		textoRegra.setGravity(Gravity.CENTER);

		lblEmail.setTextSize(LayoutUtils.getFonteEscalada(16));
		lblEmail.setBold();

		txtEmail.setTextSize(LayoutUtils.getFonteEscalada(14));
		// The email variation makes the soft keyboard offer an address layout; the text is not
		// checked as an address here.
		txtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		// The Facebook button sits at the top of the panel, above the email section, at 20 with
		// height 70.
		convideAmigosFacebook.setLayoutParams(LayoutUtils.getRelativeLayout(460, 70, 10, 20));
		convideAmigosFacebook.setBackgroundResource(R.drawable.bt_convide_facebook);
	
		btnEnviarConvite.setBackgroundResource(R.drawable.bt_vazio);
		btnEnviarConvite.setTextColor(Color.WHITE);

		btnEnviarConvite.setText("Enviar convite");
		btnEnviarConvite.setTextSize(LayoutUtils.getFonteEscalada(26));
		btnEnviarConvite.setBold();
		btnEnviarConvite.setGravity(Gravity.CENTER);
	
		this.addView(convideAmigosFacebook);
		this.addView(textoRegra);
		this.addView(lblEmail);
		this.addView(txtEmail);
		this.addView(btnEnviarConvite);
		
		// Only the cliente_fiel app gets the delivery section, which is laid out below the rule
		// text from 410 down to 728. All five of its views open the same WhatsApp share.
		if (ApplicationContext.getInstance().getAppNome().equals("cliente_fiel")) {
			
			lblCart = new FontFitTextView(context);

			lblCart.setBackgroundResource(R.drawable.moto);
			lblCart.setLayoutParams(LayoutUtils.getRelativeLayout(100, 100, 190, 410));
			
			lblGanheNoDelivery = new FontFitTextView(context);
			lblGanheNoDelivery.setText("Você também pode convidar amigos\npara o Delivery!");
			lblGanheNoDelivery.setGravity(Gravity.CENTER);
			
			lblGanheNoDelivery.setLayoutParams(LayoutUtils.getRelativeLayout(460, 60, 10, 520));
			
			lblGanheNoDelivery.setTextColor(Color.BLACK);
			lblGanheNoDelivery.setBold();
			lblGanheNoDelivery.setTextSize(LayoutUtils.getFonteEscalada(16));
			
			lblSeuCodigo = new FontFitTextView(context);
			lblSeuCodigo.setText("SEU CÓDIGO PROMOCIONAL");
			lblSeuCodigo.setGravity(Gravity.CENTER);
			
			lblSeuCodigo.setLayoutParams(LayoutUtils.getRelativeLayout(460, 16, 10, 580));
			
			lblSeuCodigo.setTextColor(Color.LTGRAY);
			lblSeuCodigo.setTextSize(LayoutUtils.getFonteEscalada(10));
			
			textoCodigoPromocional = new FontFitTextView(context);
			// Reads the code from the logged-in customer, so in this app the panel must only be
			// built after a customer is logged in; the text is fixed at construction until setNull
			// forces a rebuild.
			textoCodigoPromocional.setText(ApplicationContext.getInstance().getClienteLogado().getCodigoCupomDesconto());
			textoCodigoPromocional.setGravity(Gravity.CENTER);
			
			textoCodigoPromocional.setLayoutParams(LayoutUtils.getRelativeLayout(460, 40, 10, 596));
			
			textoCodigoPromocional.setTextColor(ApplicationContext.getInstance().getCorTextoDestaque());
			textoCodigoPromocional.setBold();
			textoCodigoPromocional.setTextSize(LayoutUtils.getFonteEscalada(22));
			
			textoRegraDelivery.setText("Você ganhará R$10 de crédito quando eles pedirem pelo App usando seu código. \n Detalhes: www.clube-exemplo.example");
			textoRegraDelivery.setLayoutParams(LayoutUtils.getRelativeLayout(460, 100, 10, 628));
			
			textoRegraDelivery.setTextColor(Color.BLACK);
			textoRegraDelivery.setGravity(Gravity.CENTER);
			textoRegraDelivery.setTextColor(Color.BLACK);
			textoRegraDelivery.setTextSize(LayoutUtils.getFonteEscalada(14));			
			
			this.addView(lblCart);
			this.addView(lblSeuCodigo);
			this.addView(lblGanheNoDelivery);
			this.addView(textoRegraDelivery);			
			this.addView(textoCodigoPromocional);
			
			
			OnClickListener listenerWhatsapp = new OnClickListener() {
				@Override
				public void onClick(View v) {

					// An analytics failure is caught and printed, so it cannot stop the share from
					// opening.
					try {
						EasyTracker easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
						easyTracker.send(MapBuilder.createEvent("&ec", "Tela Convite: Whatsapp","Tela Convite: Whatsapp", 1L).build());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
					// The package lookup below is the check for WhatsApp: getPackageInfo throws
					// when the app is missing, which jumps straight to the toast.
					PackageManager pm=ApplicationContext.getInstance().getActivityPrincipal().getPackageManager();
				    try {
				         
				        Intent waIntent = new Intent(Intent.ACTION_SEND);		         
				        waIntent.setType("text/plain");
				        // throws NameNotFoundException when WhatsApp is not installed
				        pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
				        
				        // Restricting the intent to the WhatsApp package means the chooser only
				        // offers WhatsApp targets.
				        waIntent.setPackage("com.whatsapp");
				        // The code is read from the customer again at tap time rather than from
				        // textoCodigoPromocional.
				        waIntent.putExtra(Intent.EXTRA_TEXT, "Estou enviando um desconto de R$10 para você fazer um pedido com o Clube Exemplo.\nUse o código \"" + ApplicationContext.getInstance().getClienteLogado().getCodigoCupomDesconto() + "\" no campo Cupom de Desconto ao final de seu pedido. Aproveite!\nAndroid: https://download.example/android\nIOS: https://download.example/ios");
				        
				        ApplicationContext.getInstance().getActivityPrincipal().startActivity(Intent.createChooser(waIntent, "Share with"));
				 
				    } catch (PackageManager.NameNotFoundException e) {
				        Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
				    }								
				}
			};
			
			lblCart.setOnClickListener(listenerWhatsapp);
			
			lblSeuCodigo.setOnClickListener(listenerWhatsapp);
			lblGanheNoDelivery.setOnClickListener(listenerWhatsapp);
			textoRegraDelivery.setOnClickListener(listenerWhatsapp);
			textoCodigoPromocional.setOnClickListener(listenerWhatsapp);
			
		}
			
		convideAmigosFacebook.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				sendRequestDialog();
			}
		});
		
		
		btnEnviarConvite.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The connection check comes first, so no Convite is built while offline.
				if (!isNetworkAvailable()) {
					Toast toastNet = Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(),
							"Sem conexão com a Internet", Toast.LENGTH_LONG);
					toastNet.show();
				} else {
					// Only a completely empty field is rejected; blank spaces or a malformed
					// address are sent to the server as typed.
					if (txtEmail.getText().toString().equals("")) {
						PnlMensagem.getInstance().showMessage("Por favor, informe um email", PnlMensagem.TIPO_MENSAGEM,
								null);
						return;					
					}
				
					Convite convite = new Convite();
					convite.setCliente(ApplicationContext.getInstance().getClienteLogado());
					convite.setEmail(txtEmail.getText().toString());
					
					// The confirmation is set as the task's post-execute callback, so it appears
					// only after the request finishes. The field is not cleared afterwards, so a
					// second tap sends the same address again.
					HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Convite.class, Sistema.urlBaseWs + "cliente/CadastrarConvite", convite, "Falha ao enviar pedido!", true);
					httpRequestTask.setOnPostExecute(new Runnable() {
						public void run() {							
							PnlMensagem.getInstance().showMessage("Convite enviado com sucesso", PnlMensagem.TIPO_MENSAGEM, null);							
						}
					});
					httpRequestTask.execute();
				}
			}
		});
	}

	/**
	 * Dropping the shared instance makes the next getInstance build a fresh panel, re-reading the
	 * app name and the customer's code.
	 */
	public void setNull() {
		instance = null;
	}
	
	/**
	 * Lazily creates the single shared panel on first use and returns the same object on every
	 * later call.
	 */
	public static PnlConvideAmigos getInstance() {
		if (instance == null) {
			instance = new PnlConvideAmigos();
		}
		return instance;
	}

	//FACEBOOK INICIO
	
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, Session.StatusCallback statusCallback) {
		// A new session object is built on every call. It is made active and opened only when a
		// cached token was loaded or login UI is allowed; otherwise null is returned and nothing
		// becomes active.
		Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(PERMISSIONS).setCallback(statusCallback);
		Session session = new Session.Builder(activity).build();
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
			Session.setActiveSession(session);
			session.openForPublish(openRequest);
			return session;
		}
		return null;
	}

	private void sendRequestDialog() {
		
        // The login UI is always allowed here, so the session is always opened; the returned
        // session is not used because all the work happens in the status callback.
        openActiveSession(ApplicationContext.getInstance().getActivityPrincipal(), true, new Session.StatusCallback() {

            // callback when session changes state
            @SuppressWarnings("deprecation")
            @Override
            public void call(Session session, SessionState state, Exception exception) {
            	
            	try {
            		// The callback can fire on several state changes; only an opened session goes
            		// on to fetch the current user.
            		if (session.isOpened()) {
            			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
            				
            				// callback after Graph API response with user object
            				@Override
            				public void onCompleted(GraphUser user, Response response) {
            					
            					try {
            						
            						// A Graph error is only printed, and the flow then depends on
            						// whether a user object came back.
            						if (response.getError() != null) {
            							System.out.println("*********************************************************");
            							System.out.println("*********************************************************");
            							System.out.println("*********************************************************");
            							System.out.println(response.getError().toString());
            							System.out.println(response.getError().getCategory().toString());
            							System.out.println("*********************************************************");
            							System.out.println("*********************************************************");
            							System.out.println("*********************************************************");
            						}
            						
            						// Without a user object nothing more happens and no dialog is
            						// shown; an exception while checking the response also just
            						// returns.
            						if (user == null) {
            							return;
            						}
            						
            					} catch (Exception e) {
            						return;
            					}
            					
            					try {
            							
            							System.out.println("*********************************************************");
            							System.out.println("*********************************************************");
            							System.out.println("*********************************************************");
            							
            							System.out.println("Name: " + user.getName());
            							
            	                        
            	                        // Re-reads the active session instead of the callback's
            	                        // parameter; this is the session openActiveSession made
            	                        // active.
            	                        Session session = Session.getActiveSession();
            	                        
            	                        if (session != null) {
            	                            // Check for publish permissions
            	                            List<String> permissions = session.getPermissions();
            	                            
            	                            // When any permission in PERMISSIONS is missing, more
            	                            // are requested and the dialog is not shown on this
            	                            // pass. Showing it depends on a later state change
            	                            // bringing the flow back here with the permissions
            	                            // granted.
            	                            if (!isSubsetOf(PERMISSIONS, permissions)) {
            	                                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(ApplicationContext.getInstance().getActivityPrincipal(), PERMISSIONS);            	                                
            	                                session.requestNewPublishPermissions(newPermissionsRequest);            	                                
            	                            } else {
            	                            	
            	                            	Bundle params = new Bundle();
            	                            	params.putString("message", "Está cansado de perder cartelas de fidelidade? Registre agora pelo Clube Exemplo");

            	                            	WebDialog requestsDialog = (
            	                            			new WebDialog.RequestsDialogBuilder(ApplicationContext.getInstance().getActivityPrincipal(), Session.getActiveSession(), params))
            	                            	.setOnCompleteListener(new WebDialog.OnCompleteListener() {
            	                            		
            	                            		@Override
            	                            		public void onComplete(Bundle values, FacebookException error) {
            	                            			if (error != null) {
            	                            				if (error instanceof FacebookOperationCanceledException) {
            	                            					Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "Convite Cancelado", Toast.LENGTH_SHORT).show();
            	                            				} else {
            	                            					Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "Network Error", Toast.LENGTH_SHORT).show();
            	                            				}
            	                            			} else {
            	                            				// The result bundle carries a request id only when
            	                            				// invitations were actually sent; closing the dialog
            	                            				// without sending leads to the "Request cancelled"
            	                            				// toast.
            	                            				final String requestId = values.getString("request");

            	                            				if (requestId != null) {
            	                            					Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "Enviando convite", Toast.LENGTH_SHORT).show();
            	                            					
            	                            					Set<String> keys = values.keySet();
            	                            					
            	                            					// each invited friend comes back under a "to[n]" key
            	                            					for (String chave : keys) {
            	                            						
            	                            						// Each key containing "to[" holds one invited
            	                            						// friend's Facebook id, so friends returned under
            	                            						// to[0] and to[1] produce two separate Convite
            	                            						// posts. Other keys, such as the request id, are
            	                            						// skipped.
            	                            						if (chave.contains("to[")) {
            	                            							Convite convite = new Convite();
                        	                            				convite.setCliente(ApplicationContext.getInstance().getClienteLogado());
                        	                            				convite.setFacebookId(values.getString(chave));
                        	                            				
                        	                            				HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Convite.class, Sistema.urlBaseWs + "cliente/CadastrarConvite", convite, "Falha ao enviar pedido!", true);
                        	                            				httpRequestTask.setOnPostExecute(new Runnable() {
                        	                            					public void run() {							
                        	                            						// Runs once per friend's request, so the wait panel
                        	                            						// is closed again after each post completes.
                        	                            						PnlAguarde.getInstance().close();							
                        	                            					}
                        	                            				});
                        	                            				httpRequestTask.execute();
            	                            						}
            	                            					}        	                            				
            	                            				} else {
            	                            					Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "Request cancelled", Toast.LENGTH_SHORT).show();
            	                            				}
            	                            			}
            	                            		}
            	                            		
            	                            	}).build();
            	                            	requestsDialog.show();
            	                            }
            	                        }
            						
            					} catch (Exception e) {
            						
            						// Any failure while checking permissions or building the
            						// dialog is only printed, and no message reaches the user.
            						try {
            							e.printStackTrace();
            						} catch (Exception e2) {
            						}
            						
            					}
            				}
            			});
            		}
            	} catch (Exception e) {
            	}
            }

        });
        
    }

	//FACEBOOK FIM
	
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		// Returns false at the first element missing from superset. For example, subset [email]
		// against superset [email, x] gives true, and against [x] gives false; an empty subset
		// always gives true.
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
	
}
