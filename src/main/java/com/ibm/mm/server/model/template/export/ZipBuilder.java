package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.Platform;
import com.ibm.mm.server.model.template.exceptions.CannotInstantiateModifiableTemplateException;
import com.ibm.mm.server.model.template.schema.ApplicationTemplate;

import java.io.IOException;

import javax.xml.transform.TransformerException;

/**
 * This class is responsible for creating a zip byte array from a Space Template ({@link MySpace}) object or a Page Template ({@link MyPage}) object.
 */
public abstract class ZipBuilder implements FileNameConstants{

  public static final String MAX_SPACE_TEMPLATE_SIZE_IN_KB = "com.ibm.mashups.maxSpaceTemplateSizeInKb";
  
  public static final String RESOUCE_BUNDLE = "nls";
  
  public static final String ENCODING = "# NLS_ENCODING=UNICODE\n";
  
  protected static final NamedPropertiesSerializer propertiesSerializer = new NamedPropertiesSerializer(RESOUCE_BUNDLE);

  private static final TemplateZipBuilder templateZipBuilder = new TemplateZipBuilder();
  private static final SpaceZipBuilder spaceZipBuilder = new SpaceZipBuilder();
  private static final PageZipBuilder pageZipBuilder = new PageZipBuilder();
  
  private static long MAX_ZIP_SIZE = 0;
  
  static {
    ApplicationTemplate.setResourceBundle(RESOUCE_BUNDLE);
    long max = 10 * 1024; //10M
    try {
      max = Long.parseLong(Platform.getInstance().getConfigService().getString(MAX_SPACE_TEMPLATE_SIZE_IN_KB, "10240"));
    } catch (NumberFormatException e) {
    }
    if(max < 1){
      max = 10 * 1024;
    }
    MAX_ZIP_SIZE = max*1024;
  }
  
  /**
   * This operation is used to create a {@link TemplateZip} byte array based on a given {@link SpaceNode}.
   * 
   * @param user
   *            The user who will execute this operation
   * @param spaceNode
   *            a given {@link SpaceNode}
   * @param containCustomizations
   *            If this parameter is true, the {@link SpaceNode} will be packaged as a space, otherwise it will be packaged as a Application Template
   * @param nocompression
   *            If this parameter is true, the entries are stored without compression
   * @return {@link TemplateZip}
   * @throws CannotInstantiateModifiableTemplateException
   * @see {@link TemplateZip}
   * @see {@link SpaceNode}
   */
  public static TemplateZip build( User user, SpaceNode spaceNode, boolean containCustomizations, boolean nocompression )
      throws CannotInstantiateModifiableTemplateException {
    MySpaceImpl spaceWrapper = new MySpaceImpl( user, spaceNode );
    if (containCustomizations){
      return spaceZipBuilder.create( spaceWrapper, nocompression );
    } else {
      return templateZipBuilder.create( spaceWrapper, nocompression );
    }
  }
  
  /**
   * This operation is used to create a {@link TemplateZip} byte array based on a given @link {@link NavigationNode}.
   * 
   * @param user
   *            The user who will execute this operation.
   * @param navNode
   *            The {@link NavigationNode} which can wrap a {@link NavigationPage} object that will be packaged into a Page Template
   * @return {@link TemplateZip}
   * @throws CannotInstantiateModifiableTemplateException
   */
  public static TemplateZip build( User user, NavigationNode navNode )
      throws CannotInstantiateModifiableTemplateException{
    MyPageImpl myPage = new MyPageImpl( user, navNode );
    return pageZipBuilder.create( myPage );
  }

  /**
   * This operation is used to create a {@link TemplateZip} byte array based on a given {@link MySpace}.
   * 
   * @param mySpace
   *            a given {@link MySpace}
   * @return {@link TemplateZip}
   * @throws CannotInstantiateModifiableTemplateException
   */
  public final TemplateZip create( MySpace mySpace ) throws CannotInstantiateModifiableTemplateException {
    return create(mySpace, false);
  }
  
  public final TemplateZip create(MySpace mySpace, boolean nocompression) throws CannotInstantiateModifiableTemplateException {
    try {
      TemplateZip zip = new TemplateZip();
      zip.setMaxSize( MAX_ZIP_SIZE );
      zip.setCompressed(!nocompression);
      mySpace.setSchemaObjectUpdateStrategy( getSchemaObjectUpdateStrategy() );
      updateZipContents( zip, mySpace );
      return zip;
    } catch (TransformerException e) {
      throw new CannotInstantiateModifiableTemplateException( e );
    } catch (ModelException e) {
      throw new CannotInstantiateModifiableTemplateException(e);
    } catch (IOException e) {
      throw new CannotInstantiateModifiableTemplateException(e);
    }
  }
  
  /**
   * This operation is used to create a {@link TemplateZip} byte array based on a given {@link MyPage}.
   * 
   * @param myPage
   *            a given {@link MyPage}
   * @return {@link TemplateZip}
   * @throws CannotInstantiateModifiableTemplateException
   */
  public final TemplateZip create( MyPage myPage ) throws CannotInstantiateModifiableTemplateException{
    try {
      TemplateZip zip = new TemplateZip();
      zip.setMaxSize( MAX_ZIP_SIZE );
      zip.setCompressed(true);
      
      myPage.setSchemaObjectUpdateStrategy( getSchemaObjectUpdateStrategy() );
      updateZipContents( zip, myPage );
      return zip;
    } catch (TransformerException e) {
      throw new CannotInstantiateModifiableTemplateException( e );
    } catch (ModelException e) {
      throw new CannotInstantiateModifiableTemplateException(e);
    } catch (IOException e) {
      throw new CannotInstantiateModifiableTemplateException(e);
    }
  }
  
  /**
   * The sub class should implement this method to, generate those xml or resouce strings.
   * @param zip
   * @param mySpace
   * @throws IOException
   * @throws TransformerException
   * @throws ModelException
   */
  protected abstract void updateZipContents(TemplateZip zip, MySpace mySpace) throws IOException, TransformerException, ModelException;
  
  /**
   * The sub class should implement this method to generate those xml or resouce strings.
   * @param zip
   * @param myPage
   * @throws IOException
   * @throws TransformerException
   * @throws ModelException
   */
  protected abstract void updateZipContents(TemplateZip zip, MyPage myPage) throws IOException, TransformerException, ModelException;
  
  /**
   * The sub class should implement this method, to provide different update strategies for those XML readers.
   * @return
   */
  protected abstract MySpace.SchemaObjectUpdateStrategy getSchemaObjectUpdateStrategy();
  
  /**
   * This operation can be used to add some named properties to a {@link TemplateZip}, which is created based on a given {@link MySpace}.
   * It takes the named properties serialized from the given {@link MySpace} and adds each of them as an entry to the {@link TemplateZip}.
   * 
   * @param zip
   * @param mySpace
   * @throws ModelException
   * @throws IOException
   */
  protected void addNamedProperties( TemplateZip zip, MySpace mySpace ) throws ModelException, IOException{    
    NamedProperties[] properties = propertiesSerializer.getNamedProperties( mySpace );
    for ( NamedProperties namedProperties : properties ) {
      String str = ENCODING + namedProperties.toString();
      zip.addEntry(namedProperties.getName(), str.getBytes("UTF-8"));
    }
  }
  
  /**
   * This operation can be used to add some named properties to a {@link TemplateZip}, which is created based on a given {@link MyPage}.
   * It takes the named properties serialized from the given {@link MyPage} and adds each of them as an entry to the {@link TemplateZip}.
   * 
   * @param zip
   * @param myPage
   * @throws ModelException
   * @throws IOException
   */
  protected void addNamedProperties( TemplateZip zip, MyPage myPage ) throws ModelException, IOException{    
    NamedProperties[] properties = propertiesSerializer.getNamedProperties( myPage );
    for ( NamedProperties namedProperties : properties ) {
      String str = ENCODING + namedProperties.toString();
      zip.addEntry(namedProperties.getName(), str.getBytes("UTF-8"));
    }
  }
}
