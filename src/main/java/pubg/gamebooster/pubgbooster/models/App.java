package pubg.gamebooster.pubgbooster.models;

/**
 * One installed app as stored by MySqLiteHelperBeta. The flags are 0 or 1; "ignored" is the
 * white list. An App with no package is the games grid's add tile.
 */
public class App {
    private String pkgName;
    private int isIgnored;
    private int isGame;
    private int isInBoost;
    private int isSystemApp;

    public App() {
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getIsIgnored() {
        return isIgnored;
    }

    public void setIsIgnored(int isIgnored) {
        this.isIgnored = isIgnored;
    }

    public int getIsGame() {
        return isGame;
    }

    public void setIsGame(int isGame) {
        this.isGame = isGame;
    }

    public int getIsInBoost() {
        return isInBoost;
    }

    public void setIsInBoost(int isInBoost) {
        this.isInBoost = isInBoost;
    }

    public int getIsSystemApp() {
        return isSystemApp;
    }

    public void setIsSystemApp(int isSystemApp) {
        this.isSystemApp = isSystemApp;
    }
}
