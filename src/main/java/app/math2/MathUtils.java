package app.math2;

/**
 * Static helpers over numeric values; every method here is static.
 */
abstract class MathUtils extends NumberBase{
    /**
     * Obtenção do sinal do número
     * @param valor da variável
     * @return sinal (1 positivo, 0 zero e -1 negativo)
     */
    public static int signum(long valor){
        return Long.signum(valor);
    }

    /**
     * Obtém o logarítimo do valor numa base qualquer
     * @param valor Número a ser analisado
     * @param base Base do logaritmo
     * @return logaritmo de valor na base definida
     */
    public static double logBase(double valor, double base){
        // Zero, negative and one are rejected before dividing, since log(1) is 0. Example:
        // logBase(8, 2) is 3.
        if (base <= 0 || base == 1){
            return Double.NaN;
        }
        else {
            return Math.log(valor) / Math.log(base);
        }
    }

    /**
     * <p>
     *     O valor do arredondamento é o inteiro
     *     mais próximo do valor recebido como parâmetro
     * </p>
     *
     * <p>
     *     Exemplo <br/>
     *     <ul>
     *         <li>Entrada: 15,7 </li>
     *         <li>Saída: 16 </li>
     *     </ul>
     * </p>
     *
     * <p>
     *     Outro exemplo <br/>
     *     <ul>
     *         <li>Entrada: 15,2</li>
     *         <li>Saída: 15</li>
     *     </ul>
     * </p>
     *
     * @param valor Número a ser arredondado
     * @return Número inteiro mais próximo do valor recebido
     */
    public static int roundFloat(float valor){
        // Math.round would turn NaN into 0, so NaN is rejected. Halves round up: 15.5 gives 16,
        // -15.5 gives -15.
        if (Float.isNaN(valor)){
            throw new IllegalArgumentException( "Cannot round NaN value.");
        }
        return Math.round(valor);
    }
}
