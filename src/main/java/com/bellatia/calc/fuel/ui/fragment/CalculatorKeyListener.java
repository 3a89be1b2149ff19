/*
 * Turns each keypad press into a single call on the calculator fragment, which holds all input
 * state while this listener only dispatches. Digit keys append one digit, and NUM00 appends zero
 * twice. Operator keys pass a symbol string, the four memory keys share calcMemory, and any key
 * with no case of its own falls to calcFunction.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.view.KeypadKey;
import com.bellatia.calc.fuel.ui.view.KeypadListener;

final class CalculatorKeyListener implements KeypadListener {

    final CalculatorFragment calculator;

    CalculatorKeyListener(CalculatorFragment calculator) {
        this.calculator = calculator;
    }

    @Override
    public boolean onKey(KeypadKey key) {
        AppLog.debug("CalculatorFragment", "onKeyTap: " + key);
        switch (key) {
        case NUM0:
            calculator.addNumber(0);
            break;
        case NUM00:
            // NUM00 is two separate addNumber(0) calls, so whatever rule addNumber applies runs
            // once per digit rather than once for the pair.
            calculator.addNumber(0);
            calculator.addNumber(0);
            break;
        case NUM1:
            calculator.addNumber(1);
            break;
        case NUM2:
            calculator.addNumber(2);
            break;
        case NUM3:
            calculator.addNumber(3);
            break;
        case NUM4:
            calculator.addNumber(4);
            break;
        case NUM5:
            calculator.addNumber(5);
            break;
        case NUM6:
            calculator.addNumber(6);
            break;
        case NUM7:
            calculator.addNumber(7);
            break;
        case NUM8:
            calculator.addNumber(8);
            break;
        case NUM9:
            calculator.addNumber(9);
            break;
        case RESULT:
            calculator.showResult();
            break;
        case DOT:
            calculator.appendDot();
            break;
        case PLUS:
            calculator.appendOperator("+");
            break;
        case MINUS:
            calculator.appendOperator("-");
            break;
        case MULTIPLY:
            calculator.appendOperator("*");
            break;
        case DIVIDE:
            calculator.appendOperator("/");
            break;
        case PLUSMINUS:
            // Sign toggle goes through appendOperator with the "±" symbol, so appendOperator must
            // handle this unary symbol as well as the binary ones.
            calculator.appendOperator("±");
            break;
        case PERCENT:
            calculator.appendOperator("%");
            break;
        case MR:
            // The key itself is passed so calcMemory tells MR, MC, MP and MM apart; all four cases
            // make the identical call.
            calculator.calcMemory(key);
            break;
        case MC:
            calculator.calcMemory(key);
            break;
        case MP:
            calculator.calcMemory(key);
            break;
        case MM:
            calculator.calcMemory(key);
            break;
        case CLEAR:
            calculator.clear();
            break;
        case DEGRAD:
            calculator.toggleDegRad();
            break;
        default:
            // Every key without its own case lands here, and calcFunction receives the key to
            // decide what to do.
            calculator.calcFunction(key);
            break;
        }
        // Returns true for every key, including those sent to calcFunction.
        return true;
    }

}
