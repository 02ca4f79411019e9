/*
 * Shows one order row from the pedidos table and lets the user stamp or clear its start, finish
 * and delivery times, then writes them back. onCreate reads the row id and origin from the intent
 * extras, builds the where clause and calls lerDadosPedido, which fills the views and keeps the
 * loaded times for later comparison. Each time button toggles its field through textoHora;
 * sePodeMarcarHora and seNaoPodeDesmarcarHora keep the start, finish, delivery order, and
 * configuraBotoes relabels the buttons. salvaDados derives the status flags from the three fields
 * and sets MainActivity.renovardados when a time changed.
 */
package br.com.alnerel.pedidos;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ManutencaoPedido extends AppCompatActivity{

    static final String TABELA = "pedidos";
    static final String[] COLUMNS = {"data", "numero", "conta", "garcom","produto",
            "unidade", "quantidade", "preco","obspedido","horainicio","horafim","horaentrega","cancelado" };

    /**
     * Each x constant is the position of its column in COLUMNS and in the row LerRegistro returns,
     * so reordering COLUMNS means renumbering these.
     */
    static final int xData = 0;
    static final int xNumero = 1;
    static final int xConta = 2;
    static final int xGarcom = 3;
    static final int xProduto = 4;
    static final int xUnidade = 5;
    static final int xQuant = 6;
    static final int xPreco = 7;
    static final int xObsPedido = 8;
    static final int xHoraIni = 9;
    static final int xHoraFim = 10;
    static final int xHoraEnt = 11;
    static final int xCancelado = 12;

    private String where;
    private int origem = Constantes.ORIGEM_ACT_MAIN;
    private boolean cancelado = false;
    private String HoraIni;  //hora de inicio da produção
    private String HoraFim;  //hora de final de produção
    private String HoraEnt; //hora de entrega
    private TextView textDataHora;
    private TextView textNumeroPedido;
    private TextView textConta;
    private TextView textGarcom;
    private TextView textProduto;
    private TextView textUnidade;
    private TextView textQuantidade;
    private TextView textPreco;
    private EditText editHoraIni;
    private EditText editHoraFim;
    private EditText editHoraEnt;
    private TextView textObserv;
    private Button btnHoraIni;
    private Button btnHoraFim;
    private Button btnHoraEnt;
    /**
     * Passed as ini_fim_ent to textoHora, sePodeMarcarHora and seNaoPodeDesmarcarHora.
     */
    final int INI = 0;
    final int FIM = 1;
    final int ENT = 2;
    /**
     * Produces exactly 8 characters, which matches the LengthFilter(8) put on the three time
     * fields.
     */
    final String FORMATO_HORA = "HH:mm:ss";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_manutencao_pedido);

        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher_short);
        Bundle extras = getIntent().getExtras();
        // Stays 0 when there are no extras, so the where clause becomes "id = 0".
        int IdReg = 0;
        if (extras != null) {
            IdReg = extras.getInt("id");
            origem = extras.getInt("origem");
        }
        TextView mTitle = findViewById(R.id.textTitulo1);
        String titulo = getString(R.string.act_manut_pedido);
        if (origem == Constantes.ORIGEM_ACT_PED_ENT) {
            titulo = titulo + " Entregue";
        }
        mTitle.setText(titulo);

        textConta = findViewById(R.id.txtConta);
        textGarcom = findViewById(R.id.txtGarcom);
        textDataHora = findViewById(R.id.txtDataHora);
        textProduto = findViewById(R.id.txtProduto);
        textProduto.setTextSize(18);

        textNumeroPedido = findViewById(R.id.txtNumeroPedido);
        textQuantidade = findViewById(R.id.txtQuantidade);
        textUnidade = findViewById(R.id.txtUnidade);
        textPreco = findViewById(R.id.txtPreco);

        textObserv = findViewById(R.id.txtObsPedido);
        textObserv.setTextSize(18);

        editHoraIni = findViewById(R.id.edit_HoraIniProd);
        editHoraIni.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        editHoraIni.setTextSize(22);
        editHoraFim = findViewById(R.id.edit_HoraFimProd);
        editHoraFim.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        editHoraFim.setTextSize(22);
        editHoraEnt = findViewById(R.id.edit_HoraEntProd);
        editHoraEnt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        editHoraEnt.setTextSize(22);

        btnHoraIni = findViewById(R.id.btn_IniProd);
        btnHoraFim = findViewById(R.id.btn_FimProd);
        btnHoraEnt = findViewById(R.id.btn_Entregue);

        if (origem == Constantes.ORIGEM_ACT_MAIN) { //pedidos a fazer: botão entregue conforme parâmetro; hora de entrega não editável
            btnHoraEnt.setEnabled(!MainActivity.desativarbtnent);
            naoEditaTexto(editHoraEnt);
        }

        if (origem == Constantes.ORIGEM_ACT_PED_ENT || (MainActivity.ativar_so_btn_ent) ) {  //edição de pedido entregue e ou parâmetro que ativa só o botão entregue
            if (origem == Constantes.ORIGEM_ACT_PED_ENT) {
                // Coming from the delivered list, all three buttons are disabled and the start and
                // finish fields are read-only; the delivery field is only made read-only for
                // ORIGEM_ACT_MAIN.
                btnHoraEnt.setEnabled(false);
            }
            btnHoraIni.setEnabled(false);
            btnHoraFim.setEnabled(false);
            naoEditaTexto(editHoraIni);
            naoEditaTexto(editHoraFim);
        }


        where = "id = %d";
        where = String.format(where, IdReg);

        // where must be built before this call and before salvaDados, since both select the row by
        // it; id 42 gives "id = 42".
        lerDadosPedido();
    }

    /**
     * Blocks the keyboard and focus, so the field changes only through the buttons.
     */
    private void naoEditaTexto(EditText edit_hora) {
        edit_hora.setInputType(InputType.TYPE_NULL);
        edit_hora.setFocusable(false);
        edit_hora.setFocusableInTouchMode(false);
    }

    /**
     * Errors from the read, the date conversion or dbValorLogico are caught and shown as a toast,
     * leaving the views as they were.
     */
    private void lerDadosPedido() {
        try {
            LerTabela mLer = new LerTabela(this);
            String[] rc = mLer.LerRegistro(TABELA, COLUMNS, where, null);
            if (rc != null) {
                String dtPedido = rc[xData];
                // converteFormato returns "" when the stored date does not parse, so the field is
                // then blank.
                dtPedido = Oper_data.converteFormato(dtPedido, Constantes.FORMATO_DATA_SQLITE, Constantes.FORMATO_DATA_BR);
                textDataHora.setText(dtPedido);
                textNumeroPedido.setText(rc[xNumero]);
                textConta.setText(rc[xConta]);
                textGarcom.setText(rc[xGarcom]);
                textProduto.setText(rc[xProduto]);
                textUnidade.setText(rc[xUnidade]);
                textQuantidade.setText(rc[xQuant]);
                textPreco.setText(rc[xPreco]);

                // A NULL time column is kept as "", as the empty field shows it.
                HoraIni = rc[xHoraIni] == null ? "" : rc[xHoraIni];
                HoraFim = rc[xHoraFim] == null ? "" : rc[xHoraFim];
                HoraEnt = rc[xHoraEnt] == null ? "" : rc[xHoraEnt];
                editHoraIni.setText(HoraIni);
                editHoraFim.setText(HoraFim);
                editHoraEnt.setText(HoraEnt);

                // A cancelled order keeps its note but gets a prefix; only the to-do list origin
                // asks the user to save.
                cancelado = dbValorLogico(rc[xCancelado]);
                if (!cancelado ) {
                    textObserv.setText(rc[xObsPedido]);
                }else {
                    String str = "Pedido Cancelado. Salve para desativar o pedido";
                    if (origem != Constantes.ORIGEM_ACT_MAIN)  str = "Pedido Cancelado";
                    textObserv.setText(str + ".\n" + rc[xObsPedido]);
                }
                // All three strings are non-null here, so every button label is set.
                configuraBotoes(HoraIni, HoraFim, HoraEnt);
            }
        } catch (Exception ex) {
            mensagem(ex.getMessage());
        }
    }

    /**
     * Clicking toggles the start time: empty becomes now, filled is cleared unless a finish time
     * exists.
     */
    public void inicioProducao_Click(View view) {
        String hora = textoHora(editHoraIni.getText().toString(),INI);
        editHoraIni.setText(hora);
        // null for the other two leaves their button labels untouched.
        configuraBotoes(hora, null, null);
    }

    public void fimProducao_Click(View view) {
        // Finish can be marked or cleared only while a start time is present.
        if (sePodeMarcarHora(FIM)) {
            String hora = textoHora(editHoraFim.getText().toString(),FIM);
            editHoraFim.setText(hora);
            configuraBotoes(null, hora, null);
        }
    }

    public void produtoEntregue_Click(View view) {
        if (MainActivity.ativar_so_btn_ent) {  //flag=true se so vai usar este botão para marcar entrega
            // In this mode one click stamps the same current time into all three fields.
            atribuiHoraEntrega();
        } else {
            if (sePodeMarcarHora(ENT)) {
                String hora = textoHora(editHoraEnt.getText().toString(), ENT);
                editHoraEnt.setText(hora);
                configuraBotoes(null, null, hora);
            }
        }
    }

    private void atribuiHoraEntrega() {
        String hora = Oper_data.currentTime(FORMATO_HORA);
        editHoraIni.setText(hora);
        editHoraFim.setText(hora);
        editHoraEnt.setText(hora);
    }

    /**
     * An empty or blank value becomes the current time; a filled one is kept if a later stage is
     * marked, otherwise cleared. Example: "10:15:00" for INI with finish "10:40:00" stays
     * "10:15:00"; with finish empty it becomes "".
     */
    private String textoHora(String hr, int ini_fim_ent) {
        if (hr == null) hr = "";
        hr = hr.trim();
        if (hr.equals("")) {
            hr = Oper_data.currentTime(FORMATO_HORA);
        } else {
            hr = seNaoPodeDesmarcarHora(ini_fim_ent) ? hr : "";
        }
        return hr;
    }

    /**
     * INI is always allowed; FIM needs a start and ENT needs a finish. The fields are compared
     * untrimmed.
     */
    private boolean sePodeMarcarHora(int ini_fim_ent) {
        boolean ret = true;
        if (ini_fim_ent == FIM) ret = !editHoraIni.getText().toString().equals("");
        if (ini_fim_ent == ENT) ret = !editHoraFim.getText().toString().equals("");
        return ret;
    }

    /**
     * Returns true when a later stage is set; ENT always gives false, so a delivery time can
     * always be cleared.
     */
    private boolean seNaoPodeDesmarcarHora(int ini_fim_ent) {
        boolean ret = false;
        if (ini_fim_ent == INI) ret = !editHoraFim.getText().toString().equals("");
        if (ini_fim_ent == FIM) ret = !editHoraEnt.getText().toString().equals("");
        return ret;
    }

    /**
     * null leaves a button as it is; "" shows the mark label and any other value shows the clear
     * label.
     */
    private void configuraBotoes(String ini, String fim, String ent) {
        String str;
        Resources res = getResources();
        if (ini != null) {
            if (ini.equals("")) {
                str = res.getString(R.string.btn_ini_prod);
            } else {
                str = res.getString(R.string.btn_ini_prod_zerar);
            }
            btnHoraIni.setText(str);
        }
        if (fim != null) {
            if (fim.equals("")) {
                str = res.getString(R.string.btn_fim_prod);
            } else {
                str = res.getString(R.string.btn_fim_prod_zerar);
            }
            btnHoraFim.setText(str);
        }
        if (ent != null) {
            if (ent.equals("")) {
                str = res.getString(R.string.btn_ent_prod);
            } else {
                str = res.getString(R.string.btn_ent_prod_zerar);
            }
            btnHoraEnt.setText(str);
        }
    }


    public void salvar_Click(View view) {
        salvaDados();
    }

    public void cancelar_Click(View view) {
        finish();
    }


    private void salvaDados() {
        String[] columns = {"horainicio", "horafim", "horaentrega", "alterado", 
        							"iniciado", "finalizado", "entregue"};
        try {
            String HoraIniProd = editHoraIni.getText().toString().trim();
            String HoraFimProd = editHoraFim.getText().toString().trim();
            String HoraEntProd = editHoraEnt.getText().toString().trim();

            // Compares with the times lerDadosPedido loaded, so it depends on that read having
            // run.
            String alterado = houveAlteracao(HoraIniProd, HoraFimProd, HoraEntProd);
            String iniciado = "0";
            if (!HoraIniProd.equals("")) iniciado = "1";
            // finalizado starts at "1" and drops to "0" only when the finish field is empty.
            String finalizado = "1";
            if (HoraFimProd.equals("")) finalizado = "0";
            String entregue = "0";
            if (!HoraEntProd.equals("")) entregue = "1";
            // A cancelled order is saved as delivered whatever its delivery time.
            if (cancelado) entregue = "1";

            String[] values = {HoraIniProd, HoraFimProd, HoraEntProd, alterado, iniciado, finalizado, entregue};
            LerTabela mTabela = new LerTabela(this);
            mTabela.salvaRegistro(values, TABELA, columns, where, null);
            mensagem(getString(R.string.msg_salvoalteracao));
        } catch (RuntimeException ex) {
            mensagem(ex.getMessage());
        }
    }

    /**
     * "0" when all three times equal the loaded ones, else "1"; a change also flags the order list
     * for reload.
     */
    private String houveAlteracao(String ini, String fim, String ent) {
        String alt = "";
        if (HoraIni.equals(ini) && HoraFim.equals(fim) && HoraEnt.equals(ent)) {
            alt = "0";
        } else{
            alt = "1";
            MainActivity.renovardados = true; //ativar flag para atualizar lista de pedidos
        }
        return alt;
    }


    /**
     * null or "" count as false, "1" as true; a non-numeric value throws NumberFormatException.
     */
    private boolean dbValorLogico(String dbString){
        int flag = 0;
        if (dbString == null || dbString.isEmpty())  dbString = "0";
        flag = Integer.parseInt(dbString);
        return flag != 0;
    }

    public void mensagem(String mens) {
        Toast.makeText(this, mens, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        finish(); //permite sair pelo botão Voltar
    }

}
