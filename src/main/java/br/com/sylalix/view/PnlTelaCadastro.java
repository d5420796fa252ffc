/*
 * Builds a form for signing up a new client or editing the logged-in one, with name, email, phone,
 * an optional CPF, birth date and password fields. The panel is a lazily created singleton.
 * atualizadDados decides which password inputs are visible, based on whether a client is logged in
 * and whether the account is linked to Facebook. cadastrar validates the fields in a fixed order,
 * hashes the password and sends the client to the web service. On success it stores the login in
 * shared preferences and moves to the initial screen. entrarFacebook fills the form from a
 * Facebook profile and may submit it straight away.
 */
package br.com.sylalix.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import br.com.lannovik.model.Cliente;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.Criptografia;
import br.com.lannovik.utils.FontFitEditText;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PnlTelaCadastro extends PnlAbstractTela {

	/**
	 * Shared panel returned by getInstance. setNull clears it, so the next getInstance call builds
	 * a fresh panel with empty fields and state.
	 */
	public static PnlTelaCadastro instance;

	/**
	 * Filled by atualizadDados from the server, or built in cadastrar. A non-null id marks edit
	 * mode, where the current password is checked and a new password is optional.
	 */
	Cliente cliente;
	List<String> permissions = new ArrayList<String>();
	/**
	 * A non-empty value marks an account linked to Facebook. It is set by atualizadDados or
	 * entrarFacebook, and it switches off every password rule in cadastrar and hides the password
	 * inputs.
	 */
	String facebookId = null;
	FontFitTextView textTaparCamposSenha;
	FontFitTextView lblSenha, lblSenhaAtual, lblConfirmaSenha, lblEmail, lblCPF, lblNome, lblTelefone, lblDataNascimento;
	FontFitEditText txtSenha, txtSenhaAtual, txtConfirmaSenha, txtEmail, txtNome, txtTelefone, txtDataNascimento;
	CpfEditText txtCPF; 
	FontFitTextView cadastrar;
	
    public static void setNull(){
        instance = null;
    }
    
	public static PnlTelaCadastro getInstance(){
		if(instance == null){
			instance = new PnlTelaCadastro();
		}
		return instance;
	}
	
	/**
	 * The birth date watcher keeps its last formatted text in current. It compares new text
	 * against it to ignore the change event its own setText fires. ddmmyyyy supplies placeholder
	 * characters for digits not yet typed, and cal is reused to find how many days a month has.
	 */
	private String current = "";
	private String ddmmyyyy = "DDMMAAAA";
	private Calendar cal = Calendar.getInstance();
	
    public PnlTelaCadastro(){
    	this.setBackgroundColor(ApplicationContext.getInstance().getCorBackground());
    	// Tapping the panel background hides the soft keyboard. txtNome's window token serves for
    	// every field because they all sit in this panel's window.
    	this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtNome.getWindowToken(),0);
			}
		});
    	permissions.add("email");
    	Context context = this.getContext();
    	textTaparCamposSenha = new FontFitTextView(context);
    	lblSenha = new FontFitTextView(context);
    	lblSenhaAtual = new FontFitTextView(context);
    	lblConfirmaSenha = new FontFitTextView(context);
    	lblEmail = new FontFitTextView(context);
    	lblCPF = new FontFitTextView(context);
    	lblNome = new FontFitTextView(context);
    	lblTelefone = new FontFitTextView(context);
    	lblDataNascimento = new FontFitTextView(context);
    	lblNome.setText("Nome");
    	lblSenhaAtual.setText("Senha Atual");
    	lblSenha.setText("Senha");
    	lblConfirmaSenha.setText("Confirmar Senha");
    	lblEmail.setText("Email");
    	lblCPF.setText("CPF (Opcional)");
    	lblTelefone.setText("Telefone");
    	lblDataNascimento.setText("Nascimento");
    	txtSenha = new FontFitEditText(context);
    	txtSenhaAtual = new FontFitEditText(context);
    	txtConfirmaSenha = new FontFitEditText(context);
        txtEmail = new FontFitEditText(context);
        txtCPF = new CpfEditText(context);
        txtNome = new FontFitEditText(context);
        txtTelefone = new FontFitEditText(context);
        txtDataNascimento = new FontFitEditText(context);
        cadastrar = new FontFitTextView(context);
		// cobre a area dos campos de senha e absorve os cliques sobre ela
		textTaparCamposSenha.setLayoutParams(LayoutUtils.getRelativeLayout(480, 308, 0, 318));
		textTaparCamposSenha.setBackgroundColor(ApplicationContext.getInstance().getCorBackground());
		// The empty listener still makes the overlay clickable, so touches end on it instead of
		// reaching the inputs drawn underneath.
		textTaparCamposSenha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
    	lblNome.setLayoutParams(LayoutUtils.getRelativeLayout(440, 30, 20, 20));
        txtNome.setLayoutParams(LayoutUtils.getRelativeLayout(440, 49, 20, 46));
        lblEmail.setLayoutParams(LayoutUtils.getRelativeLayout(270, 30, 20, 120));
        txtEmail.setLayoutParams(LayoutUtils.getRelativeLayout(270, 49, 20, 146));
        lblTelefone.setLayoutParams(LayoutUtils.getRelativeLayout(150, 30, 310, 120));
        txtTelefone.setLayoutParams(LayoutUtils.getRelativeLayout(150, 49, 310, 146));
        lblCPF.setLayoutParams(LayoutUtils.getRelativeLayout(270, 30, 20, 220));
        txtCPF.setLayoutParams(LayoutUtils.getRelativeLayout(270, 49, 20, 246));
        lblDataNascimento.setLayoutParams(LayoutUtils.getRelativeLayout(150, 30, 310, 220));
        txtDataNascimento.setLayoutParams(LayoutUtils.getRelativeLayout(150, 49, 310, 246));
        lblSenhaAtual.setLayoutParams(LayoutUtils.getRelativeLayout(440, 30, 20, 320));
        txtSenhaAtual.setLayoutParams(LayoutUtils.getRelativeLayout(440, 49, 20, 346));
        lblSenha.setLayoutParams(LayoutUtils.getRelativeLayout(440, 30, 20, 420));
        txtSenha.setLayoutParams(LayoutUtils.getRelativeLayout(440, 49, 20, 446));
        lblConfirmaSenha.setLayoutParams(LayoutUtils.getRelativeLayout(440, 30, 20, 520));
        txtConfirmaSenha.setLayoutParams(LayoutUtils.getRelativeLayout(440, 49, 20, 546));
        txtNome.setBackgroundResource(R.drawable.text_view);
        txtEmail.setBackgroundResource(R.drawable.text_view);
        txtCPF.setBackgroundResource(R.drawable.text_view);
        txtTelefone.setBackgroundResource(R.drawable.text_view);
        txtDataNascimento.setBackgroundResource(R.drawable.text_view);
        txtSenhaAtual.setBackgroundResource(R.drawable.text_view);
        txtSenha.setBackgroundResource(R.drawable.text_view);
        txtConfirmaSenha.setBackgroundResource(R.drawable.text_view);
        txtNome.setSingleLine();
        txtEmail.setSingleLine();
        txtCPF.setSingleLine();
        txtTelefone.setSingleLine();
        // Formats the phone number while it is typed, using the device's locale rules.
        txtTelefone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        txtDataNascimento.setSingleLine();
        txtSenhaAtual.setSingleLine();
        txtSenha.setSingleLine();
        txtConfirmaSenha.setSingleLine();
        lblNome.setTextColor(Color.rgb(0, 0, 0));
        lblEmail.setTextColor(Color.rgb(0, 0, 0));
        lblCPF.setTextColor(Color.rgb(0, 0, 0));
        lblTelefone.setTextColor(Color.rgb(0, 0, 0));
        lblDataNascimento.setTextColor(Color.rgb(0, 0, 0));
        lblSenhaAtual.setTextColor(Color.rgb(0, 0, 0));
        lblSenha.setTextColor(Color.rgb(0, 0, 0));
        lblConfirmaSenha.setTextColor(Color.rgb(0, 0, 0));
        txtNome.setTextColor(Color.rgb(0, 0, 0));
        txtEmail.setTextColor(Color.rgb(0, 0, 0));
        txtCPF.setTextColor(Color.rgb(0, 0, 0));
        txtTelefone.setTextColor(Color.rgb(0, 0, 0));
        txtDataNascimento.setTextColor(Color.rgb(0, 0, 0));
        txtSenhaAtual.setTextColor(Color.rgb(0, 0, 0));
        txtSenha.setTextColor(Color.rgb(0, 0, 0));
        txtConfirmaSenha.setTextColor(Color.rgb(0, 0, 0));
        lblNome.setTextSize(LayoutUtils.getFonteEscalada(14));
        lblEmail.setTextSize(LayoutUtils.getFonteEscalada(14));
        lblCPF.setTextSize(LayoutUtils.getFonteEscalada(14));
        lblTelefone.setTextSize(LayoutUtils.getFonteEscalada(14));
        lblDataNascimento.setTextSize(LayoutUtils.getFonteEscalada(14));
        lblSenhaAtual.setTextSize(LayoutUtils.getFonteEscalada(14));
        lblSenha.setTextSize(LayoutUtils.getFonteEscalada(14));
        lblConfirmaSenha.setTextSize(LayoutUtils.getFonteEscalada(14));
        lblNome.setBold();
        lblEmail.setBold();
        lblCPF.setBold();
        lblTelefone.setBold();
        lblDataNascimento.setBold();
        lblSenhaAtual.setBold();
        lblSenha.setBold();
        lblConfirmaSenha.setBold();
        txtNome.setTextSize(LayoutUtils.getFonteEscalada(14));
        txtEmail.setTextSize(LayoutUtils.getFonteEscalada(14));
        txtCPF.setTextSize(LayoutUtils.getFonteEscalada(14));
        txtTelefone.setTextSize(LayoutUtils.getFonteEscalada(14));
        txtDataNascimento.setTextSize(LayoutUtils.getFonteEscalada(14));
        txtSenhaAtual.setTextSize(LayoutUtils.getFonteEscalada(14));
        txtSenha.setTextSize(LayoutUtils.getFonteEscalada(14));
        txtConfirmaSenha.setTextSize(LayoutUtils.getFonteEscalada(14));
        InputFilter filterArray[] = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(2);  
        filterArray[0] = new InputFilter.LengthFilter(40);  
        txtNome.setFilters(filterArray);
        filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(2);  
        filterArray[0] = new InputFilter.LengthFilter(2);  
        
        txtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        txtTelefone.setInputType(InputType.TYPE_CLASS_PHONE);
        txtCPF.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtDataNascimento.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtDataNascimento.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) { }
            // Rewrites the field into a DD/MM/AAAA mask on every change and places the cursor
            // after the last typed digit.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(current)){

                    // Only digits (and dots) survive, so the mask letters and slashes drop out and
                    // clean holds just what the user typed.
                    String clean = s.toString().replaceAll("[^\\d.]", "");
                    String cleanC = current.replaceAll("[^\\d.]", "");

                    // The cursor goes after the digits plus one per slash already passed. For
                    // example, 4 digits runs the loop for i=2 and i=4, giving sel=6, just after
                    // "DD/MM/".
                    int cl = clean.length();
                    int sel = cl;
                    // Backspace over a slash in "12/MM/AAAA" leaves the digits unchanged ("12"
                    // both times), so sel goes from 3 back to 2. The mask is rebuilt and the
                    // cursor moves in front of the slash.
                    for (int i = 2; i <= cl && i < 6; i += 2) {
                        sel++;
                    }
                    //Fix de gatilho com a tecla delete
                    if (clean.equals(cleanC)) sel--;

                    // With fewer than eight digits the mask fills the rest. Typing "1" into an
                    // empty field gives "1DMMAAAA", shown as "1D/MM/AAAA" with the cursor at 1.
                    if (clean.length() < 8){
                        clean = clean + ddmmyyyy.substring(clean.length());
                    }else{
                        //Data correta para entrar no ciclo
                        int day  = Integer.parseInt(clean.substring(0,2));
                        int mon  = Integer.parseInt(clean.substring(2,4));
                        int year = Integer.parseInt(clean.substring(4,8));

                        if(mon > 12) mon = 12;
                        // dia 1 antes do mes, para que um dia 29-31 de hoje nao vire o mes seguinte
                        cal.set(Calendar.DATE, 1);
                        cal.set(Calendar.MONTH, mon-1);
                        //ano limitado entre 1900 e 2100
                        if(year < 1900){
                            year = 1900;
                        }else if(year > 2100){
                            year = 2100;
                        }
                        cal.set(Calendar.YEAR, year);
                        
                        // ajustar dia para ultimo dia do mes se dia é superior ao numero de dias do mes
                        //sem o codigo em baixo para 31 apartir de abril e dia superior a 30 o calendario coloca dia 1 do mes seguinte
                        day = (day > cal.getActualMaximum(Calendar.DATE))? cal.getActualMaximum(Calendar.DATE):day;
                        // Worked case: "31022023" has day 31, month 2 and year 2023. February 2023
                        // has at most 28 days, so the text becomes "28022023".
                        clean = String.format("%02d%02d%02d",day, mon, year);
                    }

                    // Both branches leave exactly eight characters, so these fixed slices always
                    // split into day, month and year.
                    clean = String.format("%s/%s/%s", clean.substring(0, 2),
                    clean.substring(2, 4),
                    clean.substring(4, 8));

                    sel = sel < 0 ? 0 : sel;
                    // current is updated before setText, so the nested onTextChanged sees equal
                    // text and returns without reformatting again.
                    current = clean;
                    txtDataNascimento.setText(current);
                    // The formatted text is 10 characters long, and the cursor is capped there.
                    // Eight digits give sel=10, the end of the text.
                    txtDataNascimento.setSelection(sel < current.length() ? sel : current.length());
                }
            }
        });
        txtSenhaAtual.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        txtSenhaAtual.setTransformationMethod(new PasswordTransformationMethod());
        txtSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        txtSenha.setTransformationMethod(new PasswordTransformationMethod());
        txtConfirmaSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        txtConfirmaSenha.setTransformationMethod(new PasswordTransformationMethod());
        cadastrar.setLayoutParams(LayoutUtils.getRelativeLayout(460, 66, 10, 648));
        cadastrar.setTextColor(Color.WHITE);
        cadastrar.setText("Cadastrar");
        cadastrar.setTextSize(LayoutUtils.getFonteEscalada(26));
        cadastrar.setBold();
        cadastrar.setGravity(Gravity.CENTER);
        cadastrar.setBackgroundResource(R.drawable.bt_vazio);
    	addView(lblNome);
    	addView(lblSenhaAtual);
    	addView(lblSenha);
    	addView(lblConfirmaSenha);
    	addView(lblEmail);
    	addView(lblCPF);
    	addView(lblTelefone);
    	addView(lblDataNascimento);
    	addView(txtNome);
    	addView(txtSenhaAtual);
        addView(txtSenha);
        addView(txtConfirmaSenha);
        addView(txtEmail);
        addView(txtCPF);
        addView(txtTelefone);
        addView(txtDataNascimento);
        addView(cadastrar);
        // IDs are needed so the next-focus links below can refer to the views. The chain runs from
        // name through email, phone, CPF and birth date to password, then confirmation.
        txtNome.setId(111);
        txtEmail.setId(222);
        txtTelefone.setId(333);
        txtCPF.setId(444);
        txtDataNascimento.setId(555);
        txtSenha.setId(666);
        txtNome.setNextFocusDownId(txtEmail.getId());
        txtEmail.setNextFocusDownId(txtTelefone.getId());
        txtTelefone.setNextFocusDownId(txtCPF.getId());
        txtCPF.setNextFocusDownId(txtDataNascimento.getId());
        txtDataNascimento.setNextFocusDownId(txtSenha.getId());
        txtSenha.setNextFocusDownId(txtConfirmaSenha.getId());

        // For one specific app name the button first shows a two-choice prompt. Both choices close
        // it and submit the same form, and this code does not record which one was picked.
        cadastrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                if(ApplicationContext.getInstance().getAppNome().equals("clube_das_tintas")){
					PnlMensagem.getInstance().showMessage("Para finalizar seu cadastro, informe-nos qual seu perfil para cadastrado na promoção:", PnlMensagem.TIPO_CONFIRMACAO, 
					new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							PnlMensagem.getInstance().close();
							cadastrar();
						}
					}, 
					new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							cadastrar();
							PnlMensagem.getInstance().close();
						}
					}
					, "Pintor", "Cliente");
                }else cadastrar();
			}
		});
	}  
    /**
     * If a client is logged in, loads that client from the web service, fills the form and
     * switches to edit mode with a current-password field. Otherwise it resets the form for a new
     * sign-up.
     */
    public void atualizadDados() {
    	if(ApplicationContext.getInstance().getClienteLogado() != null){
	  		// The logged-in client is sent as the request body, and the server's reply becomes
	  		// cliente once the request finishes.
	  		final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Cliente.class, Sistema.urlBaseWs + "cliente/ObterCliente",
	  				ApplicationContext.getInstance().getClienteLogado(), "Falha ao obter cliente!", true);
	  		httpRequestTask.setOnPostExecute(new Runnable() {
				@Override
				public void run() {
					cliente = (Cliente)httpRequestTask.getRetorno();
					txtNome.setText(cliente.getNome());
					txtEmail.setText(cliente.getEmail());
					txtCPF.setText(cliente.getCpf());
					txtTelefone.setText(cliente.getTelefone());
					txtDataNascimento.setText(cliente.getDataNascimentoTexto());
					txtSenha.setText("");
					txtConfirmaSenha.setText("");
					txtSenhaAtual.setText("");
					facebookId = cliente.getFacebookId();
			    	// Removing and re-adding appends each view last, which puts it on top of the
			    	// drawing order. Removing first also avoids adding a view that already has a
			    	// parent, which Android rejects.
			    	removeView(lblSenhaAtual);
			    	removeView(txtSenhaAtual);
			    	addView(lblSenhaAtual);
			    	addView(txtSenhaAtual);
			    	lblSenha.setText("Nova Senha");
			    	lblSenhaAtual.setLayoutParams(LayoutUtils.getRelativeLayout(440, 30, 20, 320));
			        txtSenhaAtual.setLayoutParams(LayoutUtils.getRelativeLayout(440, 49, 20, 346));
			    	lblSenha.setLayoutParams(LayoutUtils.getRelativeLayout(440, 30, 20, 420));
			        txtSenha.setLayoutParams(LayoutUtils.getRelativeLayout(440, 49, 20, 446));
			    	lblConfirmaSenha.setLayoutParams(LayoutUtils.getRelativeLayout(440, 30, 20, 520));
			        txtConfirmaSenha.setLayoutParams(LayoutUtils.getRelativeLayout(440, 49, 20, 546));
			    	// For a Facebook-linked account the overlay is placed over the password area
			    	// and the three password inputs are taken out, so only their labels remain,
			    	// hidden under the overlay.
			    	if(facebookId != null && !facebookId.equals("")){
			    		removeView(textTaparCamposSenha);
			    		addView(textTaparCamposSenha);
			    		removeView(txtSenha);
			    		removeView(txtConfirmaSenha);
			    		removeView(txtSenhaAtual);
			    	}else{
			    		// For a password account the overlay is removed and all three password
			    		// inputs are put back on top.
			    		removeView(textTaparCamposSenha);
			    		removeView(txtSenha);
			    		removeView(txtConfirmaSenha);
			    		removeView(txtSenhaAtual);
			             addView(txtSenha);
			             addView(txtConfirmaSenha);
			    		addView(txtSenhaAtual);
			    	}
				}
			});
	  		httpRequestTask.execute();
    	}else{
    		// With no client logged in, every field and the Facebook link are cleared, so
    		// cadastrar will treat the form as a new sign-up.
    		cliente = null;
			txtNome.setText("");
			txtEmail.setText("");
			txtCPF.setText("");
			txtTelefone.setText("");
			txtDataNascimento.setText("");
			txtSenha.setText("");
			txtConfirmaSenha.setText("");
			txtSenhaAtual.setText("");
			facebookId = null;
    		removeView(textTaparCamposSenha);
    		lblSenha.setText("Senha");
    		// The current-password field is hidden, and the new-password and confirmation fields
    		// move up into the space it used.
    		removeView(lblSenhaAtual);
    		removeView(txtSenhaAtual);
    		removeView(txtSenha);
    		removeView(txtConfirmaSenha);
    		addView(txtSenha);
    		addView(txtConfirmaSenha);
	    	lblSenha.setLayoutParams(LayoutUtils.getRelativeLayout(440, 30, 20, 320));
	        txtSenha.setLayoutParams(LayoutUtils.getRelativeLayout(440, 49, 20, 346));
	    	lblConfirmaSenha.setLayoutParams(LayoutUtils.getRelativeLayout(440, 30, 20, 420));
	        txtConfirmaSenha.setLayoutParams(LayoutUtils.getRelativeLayout(440, 49, 20, 446));
    	}
    } 
	/**
	 * Checks run in this order, and the first failure shows its message and stops: network, a
	 * phone for one platform, name and email, then the password rules. Only when all pass is the
	 * client built and sent.
	 */
	public void cadastrar() {
		if(!isNetworkAvailable()){
 		   Toast toast = Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "Sem conexão com a Internet", Toast.LENGTH_LONG);
 		   toast.show();
		}else if(ApplicationContext.getInstance().getPlataforma().equals("Água Fácil") && txtTelefone.getText().toString().equals("")){
				PnlMensagem.getInstance().showMessage("Por favor, preencha seu telefone", PnlMensagem.TIPO_MENSAGEM, null);
		}else{
			boolean senhaObrigatoria;
			// A password is mandatory only for a new client without Facebook. An existing client
			// with an id, or any Facebook sign-in, may leave it blank.
			if((this.cliente == null || this.cliente.getId() == null) && (facebookId == null || facebookId.equals(""))){
				senhaObrigatoria = true;
			}else{
				senhaObrigatoria = false;
			}
			if(txtEmail.getText().toString().equals("") || txtNome.getText().toString().equals("") ){
				PnlMensagem.getInstance().showMessage("Por favor, preencha todos os campos corretamente", PnlMensagem.TIPO_MENSAGEM, null);
			}else if(senhaObrigatoria && txtSenha.getText().toString().equals("") ){
				PnlMensagem.getInstance().showMessage("Informe uma senha", PnlMensagem.TIPO_MENSAGEM, null);
			}else if(cliente != null && cliente.getId() != null && txtSenhaAtual.getEditableText().toString().length() == 0 && (facebookId == null || facebookId.equals(""))){
				PnlMensagem.getInstance().showMessage("Informe sua senha atual", PnlMensagem.TIPO_MENSAGEM, null);
			}else if(cliente != null && cliente.getId() != null && !cliente.getHashSenha().equals(Criptografia.getSenhaCripto(txtSenhaAtual.getEditableText().toString())) && (facebookId == null || facebookId.equals(""))){
				PnlMensagem.getInstance().showMessage("Senha atual inválida", PnlMensagem.TIPO_MENSAGEM, null);
			}else if((senhaObrigatoria || txtSenha.getEditableText().toString().length() > 0) && (facebookId == null || facebookId.equals("")) && txtSenha.getText().toString().length() < 6){
				PnlMensagem.getInstance().showMessage("Sua senha deve ter no mínimo 6 caracteres", PnlMensagem.TIPO_MENSAGEM, null);
			}else if((senhaObrigatoria || txtSenha.getEditableText().toString().length() > 0) && (facebookId == null || facebookId.equals("")) && txtSenha.getText().length() >= 6 && !txtSenha.getEditableText().toString().equals(txtConfirmaSenha.getEditableText().toString())){
				PnlMensagem.getInstance().showMessage("Confirmação de senha inválida", PnlMensagem.TIPO_MENSAGEM, null);
			}else{
				// A loaded client is reused, so its id and other server fields travel with the
				// update. Otherwise a new client is created.
				if(this.cliente == null){
					this.cliente = new Cliente();
				}
		        this.cliente.setFacebookId(facebookId);
		        this.cliente.setNome(txtNome.getText().toString());
		        this.cliente.setTelefone(txtTelefone.getText().toString());
		        this.cliente.setDataNascimentoTexto(txtDataNascimento.getText().toString());
		        this.cliente.setCpf(txtCPF.getText().toString());
		        this.cliente.setEmail(txtEmail.getText().toString());
		        // Facebook accounts get the marker "facebook" in place of a hash. An empty
		        // password field leaves the loaded hash as it was.
		        if(this.facebookId != null && !this.facebookId.isEmpty()){
		        	this.cliente.setHashSenha("facebook");
		        }else if(txtSenha.getText().toString().length() > 0 ){
		        	this.cliente.setHashSenha(Criptografia.getSenhaCripto(txtSenha.getText().toString()));
		        }
		        this.cliente.setAtivo(true);
		        // One endpoint handles both creating and updating. The fourth argument is the
		        // message shown if the request fails.
		        final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Cliente.class, Sistema.urlBaseWs + "cliente/CadastrarUsuario", this.cliente, "Falha ao cadastrar Cliente!", true);
		        httpRequestTask.setOnPostExecute(new Runnable() {
					@Override
					public void run() {
						// After success, the email, the hash and any Facebook id are saved under
						// "appdelivery". These values come from the locally built client, before
						// it is replaced by the server's reply.
						SharedPreferences prefs = ApplicationContext.getInstance().getActivityPrincipal().getSharedPreferences("appdelivery", Context.MODE_PRIVATE);
		  		    	SharedPreferences.Editor editor = prefs.edit();
		  		    	editor.putString("emailLogado", cliente.getEmail());
		  		    	editor.putString("senhaLogada", cliente.getHashSenha());
		  		    	if(facebookId != null){
		  		    		editor.putString("facebookId", facebookId);
		  		    	}
		  		    	editor.commit();
		  		    	LayoutUtils.closeFullScreen(getInstance());
						// The client returned by the server becomes the logged-in client and is
						// passed to the side menu before the initial screen is shown.
						cliente = (Cliente)httpRequestTask.getRetorno();
						ApplicationContext.getInstance().setClienteLogado(cliente);
						PnlTelaMenuLateral.getInstance().sincronizarDados(cliente);
						LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
					}
				});
		        httpRequestTask.execute();
			}
		}
	}
	/**
	 * Fills name and email from a Facebook profile and records the Facebook id. On one platform it
	 * goes on to submit the form.
	 */
	void entrarFacebook(GraphUser user) {
    	try{
    		txtNome.setText(user.getFirstName() + " "+user.getLastName());
    		// Any exception while reading the profile, for example with no usable email property,
    		// jumps to the catch block and skips everything after it.
    		String mail = user.getProperty("email").toString();
   		   Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "email: "+mail, 5);
    		txtEmail.setText(mail);
    		facebookId = user.getId();
    		// Auto-submitting happens only on one platform. Elsewhere the filled form waits for
    		// the user to press the button.
    		if(ApplicationContext.getInstance().getPlataforma().equals("Cliente Fiel")){
                if(ApplicationContext.getInstance().getAppNome().equals("clube_das_tintas")){
    				PnlMensagem.getInstance().showMessage("Para finalizar seu cadastro, informe-nos qual seu perfil para cadastrado na promoção:", PnlMensagem.TIPO_CONFIRMACAO, 
    				new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View arg0) {
    						PnlMensagem.getInstance().close();
    						cadastrar();
    					}
    				}, 
    				new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View arg0) {
    						cadastrar();
    						PnlMensagem.getInstance().close();
    					}
    				}
    				, "Pintor", "Cliente");
                }else cadastrar();
    		}
    	}catch(Exception e){
    		// On failure the user is told to sign up manually. Dismissing the message closes the
    		// splash screen and opens the first-access screen.
    		PnlMensagem.getInstance().showMessage("Não é possível fazer seu cadastro via Facebook.\nVocê precisa fazer seu cadastro manualmente", PnlMensagem.TIPO_MENSAGEM, 
        			new View.OnClickListener() {
   						@Override
   						public void onClick(View arg0) {
   							PnlMensagem.getInstance().close();
   							SplashScreen.getInstance().close();
   							LayoutUtils.showFullScreen(PnlTelaPrimeiroAcesso.getInstance());
   						}
   					});
    		return;
    	}
		// Reached only when the profile was read. The overlay goes on top of the password area and
		// the password inputs are removed, matching how atualizadDados shows Facebook-linked
		// accounts.
		removeView(textTaparCamposSenha);
		addView(textTaparCamposSenha);
		
		removeView(txtSenhaAtual);
		removeView(txtSenha);
		removeView(txtConfirmaSenha);
	}
	
}
