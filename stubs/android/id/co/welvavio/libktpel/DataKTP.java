// Stand-in for the e-KTP reader SDK's DataKTP: the same card data holder as the app's own
// com.app.mposlib.readktp.KTP, under the SDK's name.
package id.co.welvavio.libktpel;

public class DataKTP extends com.app.mposlib.readktp.KTP {
}
