/*
 * Returns a new converter factory for the case-insensitive choice "bootstrap" or "easyui", and
 * null for anything else.
 */
package ixrano.platform6.eformbpms.view.converter;

public class FactoryProducer {

  // 获取工厂
  public static AbstractConverterFactory getFactory(String choice){
    if(choice.equalsIgnoreCase("bootstrap")){
      return new ConverterFactory();
    }else if(choice.equalsIgnoreCase("easyui")){
      return new ConverterEasyUIFactory();
    }
    return null;
  }
}
