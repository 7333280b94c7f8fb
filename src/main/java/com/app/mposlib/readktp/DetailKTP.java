/*
 * Plain mutable holder grouping a KTP value (demografi) with two string fields, foto and ttd, each
 * reachable through a getter and setter with no checks or defaults.
 */
package com.app.mposlib.readktp;

public class DetailKTP {
    private String foto;
    private KTP demografi;
    private String ttd;

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public KTP getDemografi() {
        return demografi;
    }

    public void setDemografi(KTP demografi) {
        this.demografi = demografi;
    }

    public String getTtd() {
        return ttd;
    }

    public void setTtd(String ttd) {
        this.ttd = ttd;
    }
}
