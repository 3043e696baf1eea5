package unnamed;

/**
 * 资源字节
 */
public final class ResourceBytes {

    /**
     * 字节数组
     */
    static byte[] buffer;

}
