/*
 * Keeps the most recent paint splats as textured quads and draws them through a ModelBatch in
 * update. Each call to createSplater adds one splat with its own colour and transform and drops
 * the oldest once more than 100 are held. setTextures has to run before the first splat, which
 * reads the first texture.
 */
package omac.ggj18;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Queue;

public class Splatter {

    /**
     * Oldest splat at the front, newest at the back.
     */
    private Queue<Entity> splatters = new Queue<Entity>();

    private Array<Texture> shapes;

    private Model splatModel;

    public void setTextures(Array<Texture> textures){
        shapes = textures;
    }

    public Splatter(){

    }

    public void createSplater(Color color, Matrix4 transform){

        ModelBuilder modelBuilder = new ModelBuilder();
        // Only the first texture is used for the shape.
        Texture splat = shapes.get(0);
        TextureAttribute texAtt = new TextureAttribute(TextureAttribute.Diffuse, splat);

        // One flat quad in the XZ plane facing +Y, built on the first splat and shared by all; the
        // transform lays it on the surface, and each splat's own copy of the material takes its colour.
        if (splatModel == null) {
            splatModel = modelBuilder.createRect(-1, 0, 1, 1, 0, 1, 1, 0, -1, -1, 0, -1, 0, 1, 0,
                    new Material(texAtt, new BlendingAttribute()), Usage.Position | Usage.Normal | Usage.TextureCoordinates);
        }
        Entity entity = new Entity(splatModel);
        // The colour goes on the entity's own material, so splats sharing the model can each have
        // a different colour.
        entity.materials.get(0).set(ColorAttribute.createDiffuse(color));
        entity.transform.set(transform);
        splatters.addLast(entity);

        // Adding the 101st splat removes the first, so at most 100 are kept.
        if(splatters.size > 100){
            splatters.removeFirst();
        }
    }

    /**
     * Renders every stored splat in the batch the caller has begun.
     */
    public void update(ModelBatch modelBatch){
        modelBatch.render(splatters);
    }
}
