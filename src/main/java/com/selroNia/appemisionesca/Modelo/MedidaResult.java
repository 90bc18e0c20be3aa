/*
 * Carries a pair of float results, result_k and result_correct, through plain getters and setters;
 * no logic links the two values.
 */
package com.selroNia.appemisionesca.Modelo;

public class MedidaResult {
    private float result_k;
    private float result_correct;

    /**
     * Both values start at 0.0f.
     */
    public MedidaResult(){}
    public MedidaResult( float result_k, float result_correct) {
        this.result_k = result_k;
        this.result_correct = result_correct;
    }

    public float getResult_k() {
        return result_k;
    }

    public float getResult_correct() {
        return result_correct;
    }


    public void setResult_k(float result_k) {
        this.result_k = result_k;
    }

    public void setResult_correct(float result_correct) {
        this.result_correct = result_correct;
    }
}
