package com.example.giraffetv;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_user = 2131230892;

    public static int input_background = 2131230893;

    public static int logo = 2131230894;
  }

  public static final class id {
    private id() {}

    public static int appLogo = 2131361869;

    public static int editTextId = 2131361936;

    public static int linksContainer = 2131362032;

    public static int loginButton = 2131362035;
  }

  public static final class layout {
    private layout() {}

    public static int activity_login = 2131558428;

    public static int activity_other_links = 2131558429;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;

    public static int ic_launcher_round = 2131623937;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131755036;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 2131951616;
  }
}
