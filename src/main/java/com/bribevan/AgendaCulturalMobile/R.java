package com.bribevan.AgendaCulturalMobile;

public final class R {

    public static final class animator {
        public static int star_path_anim = 2130837538;

        private animator() {
        }
    }

    public static final class array {
        public static int opcoes_filtro = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static int background_light = 2131099679;
        public static int beige = 2131099682;
        public static int black = 2131099683;
        public static int blue = 2131099684;
        public static int colorBackground = 2131099697;
        public static int colorFont = 2131099698;
        public static int dark_gray = 2131099699;
        public static int error_red = 2131099744;
        public static int footer_bg = 2131099745;
        public static int footer_text = 2131099746;
        public static int gray = 2131099749;
        public static int gray_border = 2131099750;
        public static int gray_text = 2131099751;
        public static int green = 2131099752;
        public static int image_placeholder = 2131099755;
        public static int light_gray = 2131099756;
        public static int primary_blue = 2131100383;
        public static int primary_blue_dark = 2131100384;
        public static int primary_color = 2131100385;
        public static int red = 2131100394;
        public static int search_background = 2131100397;
        public static int search_stroke = 2131100398;
        public static int text_secondary = 2131100409;
        public static int white = 2131100412;

        private color() {
        }
    }

    public static final class dimen {
        public static int drawer_width = 2131165328;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_item_evento = 2131230842;
        public static int bg_site_button = 2131230843;
        public static int botao_menu = 2131230844;
        public static int card_background = 2131230853;
        public static int circle_background = 2131230854;
        public static int edittext_background = 2131230860;
        public static int header_gradient = 2131230861;
        public static int ic_calendar = 2131230863;
        public static int ic_email = 2131230866;
        public static int ic_launcher_background = 2131230868;
        public static int ic_launcher_foreground = 2131230869;
        public static int ic_location = 2131230870;
        public static int ic_menu = 2131230874;
        public static int ic_perfil = 2131230879;
        public static int ic_search = 2131230880;
        public static int ic_star_border = 2131230882;
        public static int ic_star_filled = 2131230883;
        public static int ic_user = 2131230884;
        public static int ic_whatsapp = 2131230885;
        public static int icone_banner = 2131230886;
        public static int icone_escola = 2131230887;
        public static int search_background = 2131230960;
        public static int spinner_background = 2131230961;
        public static int star_anim = 2131230962;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnCadastrar = 2131296354;
        public static int btnCalendario = 2131296355;
        public static int btnCancelar = 2131296356;
        public static int btnFavoritar = 2131296357;
        public static int btnLogar = 2131296358;
        public static int btnMenu = 2131296359;
        public static int btnSalvar = 2131296360;
        public static int btnVerMais = 2131296361;
        public static int btnVoltar = 2131296362;
        public static int drawerLayout = 2131296430;
        public static int editFiltro = 2131296437;
        public static int edtCpf = 2131296439;
        public static int edtDataNascimento = 2131296440;
        public static int edtEmail = 2131296441;
        public static int edtNome = 2131296442;
        public static int edtSenha = 2131296443;
        public static int imgBanner = 2131296490;
        public static int imgIcone = 2131296491;
        public static int imgLogo = 2131296492;
        public static int nav_desconectar = 2131296574;
        public static int nav_editar_perfil = 2131296575;
        public static int nav_favoritos = 2131296576;
        public static int nav_sobre = 2131296577;
        public static int navigationView = 2131296578;
        public static int progressBar = 2131296633;
        public static int recyclerEventos = 2131296639;
        public static int recyclerFavoritos = 2131296640;
        public static int searchContainer = 2131296659;
        public static int spinnerFiltro = 2131296690;
        public static int swipeRefresh = 2131296712;
        public static int txtCategoria = 2131296759;
        public static int txtCategoriaItem = 2131296760;
        public static int txtContador = 2131296761;
        public static int txtContato = 2131296762;
        public static int txtCorpo = 2131296763;
        public static int txtCriador = 2131296764;
        public static int txtDataEvento = 2131296765;
        public static int txtDataEventoItem = 2131296766;
        public static int txtDataPostagem = 2131296767;
        public static int txtDataPostagemItem = 2131296768;
        public static int txtDescricao = 2131296769;
        public static int txtDescricaoItem = 2131296770;
        public static int txtEndereco = 2131296771;
        public static int txtLocal = 2131296772;
        public static int txtMensagem = 2131296773;
        public static int txtResponsavel = 2131296774;
        public static int txtResponsavelItem = 2131296775;
        public static int txtSite = 2131296776;
        public static int txtSubtitulo = 2131296777;
        public static int txtTipoEvento = 2131296778;
        public static int txtTipoUsuario = 2131296779;
        public static int txtTitulo = 2131296780;
        public static int txtTituloFavoritos = 2131296781;
        public static int txtTituloItem = 2131296782;
        public static int txtUserEmail = 2131296783;
        public static int txtUserName = 2131296784;
        public static int txtVersao = 2131296785;
        public static int txtWhats = 2131296786;

        private id() {
        }
    }

    public static final class layout {
        public static int circle_background = 2131492892;
        public static int drawer_header = 2131492909;
        public static int item_evento = 2131492910;
        public static int nav_header = 2131492962;
        public static int tela_cadastro = 2131492973;
        public static int tela_evento = 2131492974;
        public static int tela_favoritos = 2131492975;
        public static int tela_login = 2131492976;
        public static int tela_menu = 2131492977;
        public static int tela_perfil = 2131492978;
        public static int tela_sobre = 2131492979;

        private layout() {
        }
    }

    public static final class menu {
        public static int drawer_menu = 2131623936;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;
        public static int logo = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820572;
        public static int navigation_drawer_close = 2131820692;
        public static int navigation_drawer_open = 2131820693;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_AgendaCultural = 2131886155;
        public static int Theme_AgendaCultural = 2131886604;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int network_security_config = 2132017154;

        private xml() {
        }
    }

    private R() {
    }
}
