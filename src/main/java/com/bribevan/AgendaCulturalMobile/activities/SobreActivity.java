/*
 * Shows a static About screen by inflating tela_sobre and looking up its logo and text views. The
 * views are kept in fields, but nothing is set on them here, so the layout's own content is what
 * appears.
 */
package com.bribevan.AgendaCulturalMobile.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bribevan.AgendaCulturalMobile.R;

public class SobreActivity extends AppCompatActivity {
    private ImageView imgLogo;
    private TextView txtVersao, txtWhats, txtContato, txtEndereco, txtSite, txtDescricao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find these views.
        setContentView(R.layout.tela_sobre);

        imgLogo = findViewById(R.id.imgLogo);
        txtVersao = findViewById(R.id.txtVersao);
        txtWhats = findViewById(R.id.txtWhats);
        txtContato = findViewById(R.id.txtContato);
        txtEndereco = findViewById(R.id.txtEndereco);
        txtSite = findViewById(R.id.txtSite);
        txtDescricao = findViewById(R.id.txtDescricao);
    }
}
