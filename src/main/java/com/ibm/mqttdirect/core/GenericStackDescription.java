/*
 * Parses a stack description of the form name;anchor[:p=v,...];module[:p=v,...]... into a stack
 * name, an anchor name, module names and one parameter table keyed by module name followed by
 * parameter name. resolveModuleClasses turns the names into classes and checks that the anchor
 * implements IAnchorCreator and each module implements IBaseModule. instantiateAnchor asks the
 * creator for the real anchor and, if the creator supplies one, the class of the first module,
 * then moves parameters under the new names. instantiateStack then creates the modules in order
 * and builds the Stack, so resolution must come before both.
 */
package com.ibm.mqttdirect.core;

import com.ibm.mqttdirect.core.utils.SimpleTokenizer;

import java.util.Enumeration;
import java.util.Hashtable;

public class GenericStackDescription extends StackDescription
{
  /**
   * This is only the table's starting capacity, not a limit.
   */
  private static final int HASHTABLESIZE = 3*4;

  protected String[] moduleNames;
  protected String anchorName;

  public GenericStackDescription(String stack) throws MqttDirectException
  {
    this(stack, true);
  }

  public GenericStackDescription(String stack, boolean resolveModules) throws MqttDirectException
  {
    // Modules are separated by ';'
    SimpleTokenizer mods = new SimpleTokenizer(stack, ';');
    // The first two tokens are the stack name and the anchor, and the rest are modules. Example:
    // "s;a;m1;m2" has four tokens and gives two modules. A count below two makes the size
    // negative, and the array allocation throws NegativeArraySizeException.
    int numMods = mods.countTokens() - 2;
    moduleNames = new String[numMods];

    Hashtable params = new Hashtable(HASHTABLESIZE);
    // This placeholder is rebuilt by resolveModuleClasses.
    moduleClasses = new Class[numMods];

    stackName = mods.nextToken();

    String modDescr = mods.nextToken();
    // Anchor parameters go into the same table, keyed by the anchor name.
    anchorName = parseModule(modDescr, params);
    
    int i = 0;
    while(mods.hasMoreTokens()) {
      moduleNames[i] = parseModule(mods.nextToken(), params);
      i++;
    }
    this.params = new StackParameters(this, params);
    if (resolveModules) {
      resolveModuleClasses();
    }
  }
 
  /**
   * Example: "mod:a=1,b=2" returns "mod" and stores keys "moda" and "modb". A colon at index 0
   * fails the > 0 test, so the whole string becomes the name. Values are split at the first '=',
   * so a value may itself contain '='. A parameter with no '=' raises 1006 with the whole module
   * description.
   */
  private String parseModule(String modDescr, Hashtable hashtable) throws MqttDirectException {
    String modName = null;
    int t;
    if ((t = modDescr.indexOf(':')) > 0) {
      modName = modDescr.substring(0, t);
      SimpleTokenizer params = new SimpleTokenizer(modDescr.substring(t+1), ',');
      while (params.hasMoreTokens()) {
        String param = params.nextToken();
        int q;
        if ((q = param.indexOf('=')) != -1) {
          String paramName  = param.substring(0, q);
          String paramValue = param.substring(q + 1);
          // use composite keys: module name followed by parameter name
          hashtable.put(modName + paramName, paramValue);
        } else {
          // malformed parameter without '='
          Object[] inserts = {modDescr};
          throw new MqttDirectException(1006L, inserts);
        }
      }
    } else {
      modName = modDescr;
    }
    return modName;
  }
  
  public int getStackSize() {
    return moduleNames.length;
  }

  /**
   * anchorClass and moduleClasses must already be set by resolveModuleClasses. The anchor name
   * changes to the class name of the instance the creator returns, and parameters move with it so
   * they can still be found under the new name. Module 0 is replaced only when the creator returns
   * a non-null class.
   */
  protected IStackAnchor instantiateAnchor(StackParameters params) throws InstantiationException, IllegalAccessException {
    String oldAnchor = anchorName;

    IAnchorCreator creator = (IAnchorCreator)instantiateClass(anchorClass);
    IStackAnchor anchor = creator.getInstance();
    anchorName = anchor.getClass().getName();
    Class netModClass = creator.getNetModuleClass();
    if(!oldAnchor.equals(anchorName))
      copyParams(oldAnchor, anchorName);
    
    if(moduleNames.length > 0) {
      String oldNet = moduleNames[0];
      if (netModClass != null) {
        moduleClasses[0] = netModClass; 
        moduleNames[0] = netModClass.getName();
      }
      if(!oldNet.equals(moduleNames[0]))
        copyParams(oldNet, moduleNames[0]);
    }
    return anchor;
  }

  protected Object instantiateClass(Class theClass) throws IllegalAccessException, InstantiationException {
    return theClass.newInstance();
  }
  
  /**
   * Every key starting with oldName is moved, including keys of any module whose name has oldName
   * as a prefix. The keys are walked in a copy, so a moved key is not moved again.
   */
  private void copyParams(String oldName, String newName) {
    
    // Example: moving "a" to "x.A" turns key "aport" into "x.Aport".
    Enumeration e = ((Hashtable) params.params.clone()).keys();
    while(e.hasMoreElements()) {
      String name = (String)e.nextElement();
      if(name.startsWith(oldName)) {
        
        Object o = params.params.remove(name);
        String n = newName + name.substring(oldName.length());        
        params.params.put(n, o);
      }
    }
  }
  
  /**
   * Creates one instance per resolved module class, in stack order. On failure, i still indexes
   * the class that failed, and that class is reported in error 1004.
   */
  protected Stack instantiateStack(IStackAnchor anchor, StackParameters params, String localAddr, String peerAddr) throws MqttDirectException {
    int size = getStackSize();
    IBaseModule[] modules = new IBaseModule[size];
    int i = 0;
    try {
      for(i = 0; i < size; i++) {
        modules[i] = (IBaseModule)instantiateClass(moduleClasses[i]);
      }
    } catch (Exception e) {
      Object[] inserts = {moduleClasses[i]};
      throw new MqttDirectException(1004L, inserts, e);
    }
    Stack stack = new Stack(modules, anchor, params, localAddr, peerAddr);
    return stack;
  }

  /**
   * The anchor must implement IAnchorCreator (201) and each module IBaseModule (202). A class that
   * cannot be found gives 203 with the name being resolved.
   */
  public void resolveModuleClasses() throws MqttDirectException {
    // Rebuilt so its length matches moduleNames even if the constructor skipped resolution.
    moduleClasses = new Class[moduleNames.length];
    // name is updated before each lookup, so error 203 reports the class that failed to load.
    String name = getAnchorName();
    try {
      Class c = resolveModuleClass(name);
      if (!IAnchorCreator.class.isAssignableFrom(c)) {
        // The anchor class does not implement IAnchorCreator.
        Object[] inserts = {getStackName(), name};
        throw new MqttDirectException(201L, inserts);
      }
      anchorClass = c;
      for (int j = 0; j < getStackSize(); j++) {
        name = getModName(j);
        c = resolveModuleClass(name);
        if (!IBaseModule.class.isAssignableFrom(c)) {
          // The module class does not implement IBaseModule.
          Object[] inserts = {getStackName(), name};
          throw new MqttDirectException(202L, inserts);
        }
        moduleClasses[j] = c;
      }
    } catch (ClassNotFoundException e) {
      Object[] inserts = {getStackName(), name};
      throw new MqttDirectException(203L, inserts, e);
    }
  }
 
  protected Class resolveModuleClass(String className) throws ClassNotFoundException {
    return Class.forName(className);
  }

  /**
   * Returns null for an index outside the module list instead of throwing.
   */
  public String getModName(int i) {
    String res = null;
    if (i >= 0 && i < moduleNames.length) {
      res = moduleNames[i];
    }
    return res;
  }
  
  public String getAnchorName() {
    return anchorName;
  }

}
