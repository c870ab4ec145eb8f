package ie.calbenor.fennec.fithubletterkenny.utis;

/**
 * Where the selected branch's images live.
 */
public class AssetLoader {
    /**
     * Image base path of the selected branch, ending in "/"; null when none is selected.
     */
    public static String basePath;
}
